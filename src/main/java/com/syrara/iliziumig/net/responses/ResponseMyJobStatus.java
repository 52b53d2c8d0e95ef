/*
 * Reply carrying only a job status string.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseMyJobStatus {

    @SerializedName("status")
    String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
