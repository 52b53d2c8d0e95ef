/*
 * Request body for adding a job: a type and a url plus hour, day and total limits. The limits are
 * boxed Longs, so a caller can pass null, and a default Gson leaves null fields out of the JSON.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestAddJob {

    @SerializedName("type")
    String mType;

    @SerializedName("url")
    String mUrl;

    @SerializedName("hourLimit")
    Long mHourLimit;

    @SerializedName("dayLimit")
    Long mDayLimit;

    @SerializedName("allLimit")
    Long mAllLimit;

    public RequestAddJob(String type, String url, Long hourLimit, Long dayLimit, Long allLimit) {
        mType = type;
        mUrl = url;
        mHourLimit = hourLimit;
        mDayLimit = dayLimit;
        mAllLimit = allLimit;
    }

}
