/*
 * Request body that sends one job uid under "uid" to ignore that job.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestIgnoreJob {

    @SerializedName("uid")
    String mUid;

    public RequestIgnoreJob(String uid) {
        mUid = uid;
    }
}
