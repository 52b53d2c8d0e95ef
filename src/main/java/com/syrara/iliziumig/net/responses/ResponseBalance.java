/*
 * Balance reply made of result, a numeric id and the balance. The balance is a float, so it keeps
 * fractional amounts but only at single precision.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseBalance {

    @SerializedName("result")
    String mResult;

    @SerializedName("id")
    long mId;

    @SerializedName("balance")
    float mBalance;

    public String getResult() {
        return mResult;
    }

    public long getId() {
        return mId;
    }

    public float getBalance() {
        return mBalance;
    }
}
