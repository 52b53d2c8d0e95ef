/*
 * Groups MyBaseJob items under a name and serves them to TwoLevelExpandableAdapter as one DataSet:
 * getData returns the wrapper itself and getChildren returns its job list.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.view.custom.expandable.TwoLevelExpandableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandableJobWrapper implements TwoLevelExpandableAdapter.DataSet, Serializable {

    @SerializedName("name")
    String mName;
    @SerializedName("jobs")
    ArrayList<MyBaseJob> mJobs = new ArrayList<MyBaseJob>();

    /**
     * Replaces the default empty list with the given one, so passing null leaves getChildren
     * returning null.
     */
    public ExpandableJobWrapper(String name, ArrayList<MyBaseJob> jobs) {
        this.mName = name;
        this.mJobs = jobs;
    }

    @Override
    public List getChildren() {
        return mJobs;
    }

    @Override
    public Object getData() {
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<MyBaseJob> getJobs() {
        return mJobs;
    }

    public void setJobs(ArrayList<MyBaseJob> jobs) {
        mJobs = jobs;
    }
}
