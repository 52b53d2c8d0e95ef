/*
 * Start-job reply that holds count and error as strings, so a numeric count is still kept as text.
 * Unlike the other replies it has a constructor and setters, so it can be built and changed in
 * code as well as parsed.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseStartJob {

    @SerializedName("count")
    String mCount;

    @SerializedName("error")
    String mError;

    public ResponseStartJob(String count, String error) {
        mCount = count;
        mError = error;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
    }
}
