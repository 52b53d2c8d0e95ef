package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The id goes out under the JSON name "uid", not "id".
 */
public class RequestIgnoreJob {

    @SerializedName("uid")
    String mId;

    public RequestIgnoreJob(String id) {
        mId = id;
    }
}
