/*
 * Request body reporting a job, made of its uid and a free-text message.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestReportJob {

    @SerializedName("uid")
    String mUid;

    @SerializedName("message")
    String mMessage;

    public RequestReportJob(String uid, String message) {
        mUid = uid;
        mMessage = message;
    }
}
