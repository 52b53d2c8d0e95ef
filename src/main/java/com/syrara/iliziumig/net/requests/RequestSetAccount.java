/*
 * Request body linking an account: a numeric account_id together with the user_name string.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestSetAccount {

    @SerializedName("account_id")
    long mAccountId;

    @SerializedName("user_name")
    String mUserName;

    public RequestSetAccount(long accountId, String userName) {
        mAccountId = accountId;
        mUserName = userName;
    }

}
