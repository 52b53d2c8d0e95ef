/*
 * Reply holding a result string and the coin count as a long, which reads 0 when absent.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseCoins {

    @SerializedName("result")
    String mResult;

    @SerializedName("coins")
    long mCoins;

    public String getResult() {
        return mResult;
    }

    public long getCoins() {
        return mCoins;
    }
}
