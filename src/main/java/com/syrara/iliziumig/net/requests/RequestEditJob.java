/*
 * Request body for editing a job: a status string and the hour, day and total limits. Any limit
 * may be null, since each is a boxed Long.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestEditJob {

    @SerializedName("status")
    String mStatus;

    @SerializedName("hourLimit")
    Long mHourLimit;

    @SerializedName("dayLimit")
    Long mDayLimit;

    @SerializedName("allLimit")
    Long mAllLimit;

    public RequestEditJob(String status, Long hourLimit, Long dayLimit, Long allLimit) {
        mStatus = status;
        mHourLimit = hourLimit;
        mDayLimit = dayLimit;
        mAllLimit = allLimit;
    }

}
