/*
 * Extends MyBaseJob with the JSON keys done and post_count, both stored as strings with getters
 * and setters; it does not override clone, so cloning uses MyBaseJob's shallow copy.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyJobAuto extends MyBaseJob implements Serializable {
    @SerializedName("done")
    String mDone;
    @SerializedName("post_count")
    String mPostCount;

    public MyJobAuto() {
        super();
    }

    public String getDone() {
        return mDone;
    }

    public void setDone(String done) {
        mDone = done;
    }

    public String getPostCount() {
        return mPostCount;
    }

    public void setPostCount(String postCount) {
        mPostCount = postCount;
    }
}
