/*
 * Reply with a result string and the account_id. The id reads 0 if its key is absent.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseAccount {

    @SerializedName("result")
    String mResult;

    @SerializedName("account_id")
    long mAccountId;

    public String getResult() {
        return mResult;
    }

    public long getAccountId() {
        return mAccountId;
    }
}
