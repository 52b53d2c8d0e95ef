/*
 * Pack-purchase reply variant with only a result string and a message. For replies that also carry
 * urls, ResponseBuyPackFail keeps them.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseBuyPackMessage {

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
