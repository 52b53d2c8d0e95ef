/*
 * Splits checked jobs into two lists, taken from the "ok" and "wait" arrays. Either list is null
 * if its key is missing.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Job;

import java.util.ArrayList;

public class ResponseCheckJobs {

    @SerializedName("ok")
    ArrayList<Job> mOk;

    @SerializedName("wait")
    ArrayList<Job> mWait;

    public ArrayList<Job> getOk() {
        return mOk;
    }

    public ArrayList<Job> getWait() {
        return mWait;
    }
}
