/*
 * Reply to adding money: a result string and a list of KassaUrl entries from the "urls" array. The
 * list is null when that key is absent.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.KassaUrl;

import java.util.ArrayList;

public class ResponseAddMoney {

    @SerializedName("result")
    String mResult;

    @SerializedName("urls")
    ArrayList<KassaUrl> mUrls;

    public String getResult() {
        return mResult;
    }

    public ArrayList<KassaUrl> getUrls() {
        return mUrls;
    }
}
