/*
 * Request body that sends one job uid under "uid" to mark that job ok.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestOkJob {

    @SerializedName("uid")
    String mUid;

    public RequestOkJob(String uid) {
        mUid = uid;
    }
}
