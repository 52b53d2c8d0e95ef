/*
 * Holds one account id from the JSON key account_id, 0 if absent.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class TokenAccount {
    @SerializedName("account_id")
    long mAccountId;

    public long getAccountId() {
        return mAccountId;
    }
}
