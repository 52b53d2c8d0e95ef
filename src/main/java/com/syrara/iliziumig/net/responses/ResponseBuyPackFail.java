/*
 * Pack-purchase reply variant carrying result, a message and a "urls" list of KassaUrl. It has the
 * same fields as ResponseBuyPackMessage plus that list, so either class can parse a reply that
 * lacks urls.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.KassaUrl;

import java.util.ArrayList;

public class ResponseBuyPackFail {

    @SerializedName("result")
    String mResult;

    @SerializedName("message")
    String mMessage;

    @SerializedName("urls")
    ArrayList<KassaUrl> mUrls;

    public String getResult() {
        return mResult;
    }

    public String getMessage() {
        return mMessage;
    }

    public ArrayList<KassaUrl> getUrls() {
        return mUrls;
    }
}
