/*
 * Token reply: a result string, the token, and the accounts from the "accounts" array as
 * TokenAccount items. Each field stays null when its key is absent.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.TokenAccount;

import java.util.ArrayList;

public class ResponseToken {

    @SerializedName("result")
    String mResult;

    @SerializedName("token")
    String mToken;

    @SerializedName("accounts")
    ArrayList<TokenAccount> mTokenAccounts;

    public String getResult() {
        return mResult;
    }

    public String getToken() {
        return mToken;
    }

    public ArrayList<TokenAccount> getTokenAccounts() {
        return mTokenAccounts;
    }
}
