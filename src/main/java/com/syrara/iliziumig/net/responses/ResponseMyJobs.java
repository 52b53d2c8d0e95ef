/*
 * Reply with a result string and the "jobs" array read as MyJob items. ResponseMyJobsAuto reads
 * the same key as MyJobAuto.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.MyJob;

import java.util.ArrayList;

public class ResponseMyJobs {

    @SerializedName("result")
    String mResult;

    @SerializedName("jobs")
    ArrayList<MyJob> mJobs;

    public String getResult() {
        return mResult;
    }

    public ArrayList<MyJob> getJobs() {
        return mJobs;
    }
}
