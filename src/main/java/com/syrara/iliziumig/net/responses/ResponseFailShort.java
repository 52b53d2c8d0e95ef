/*
 * Smallest error reply, with only result and message. Gson skips any "errors" key found in the
 * JSON.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseFailShort {

    @SerializedName("result")
    String mResult;

    @SerializedName("message")
    String mMessage;

    public String getResult() {
        return mResult;
    }

    public String getMessage() {
        return mMessage;
    }
}
