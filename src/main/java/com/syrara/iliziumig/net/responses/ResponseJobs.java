/*
 * Reply holding only the "jobs" array, as a list of Job items.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Job;

import java.util.ArrayList;

public class ResponseJobs {

    @SerializedName("jobs")
    ArrayList<Job> mJobs;

    public ArrayList<Job> getJobs() {
        return mJobs;
    }
}
