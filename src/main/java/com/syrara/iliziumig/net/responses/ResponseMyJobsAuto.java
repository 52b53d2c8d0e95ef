/*
 * Has the same shape as ResponseMyJobs, but each "jobs" entry is read as MyJobAuto.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.MyJobAuto;

import java.util.ArrayList;

public class ResponseMyJobsAuto {

    @SerializedName("result")
    String mResult;

    @SerializedName("jobs")
    ArrayList<MyJobAuto> mJobs;

    public String getResult() {
        return mResult;
    }

    public ArrayList<MyJobAuto> getJobs() {
        return mJobs;
    }

}
