/*
 * Result record with a string result and two longs; the JSON key id is stored as mReferId and read
 * through getReferId.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("result")
    private String mResult;
    @SerializedName("id")
    private long mReferId;
    @SerializedName("status")
    private long mStatus;

    public Status() {
    }

    public String getResult() {
        return mResult;
    }

    public long getReferId() {
        return mReferId;
    }

    public long getStatus() {
        return mStatus;
    }
}
