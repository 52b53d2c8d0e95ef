/*
 * Request body carrying a single "sum" value, as a long, for adding money.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestAddMoney {

    @SerializedName("sum")
    long mSum;

    public RequestAddMoney(long sum) {
        mSum = sum;
    }
}
