/*
 * Reply with a result string and one MyOrder read from the "order" object.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.MyOrder;

public class ResponseGetOrder {

    @SerializedName("result")
    String mResult;

    @SerializedName("order")
    MyOrder mMyOrder;

    public String getResult() {
        return mResult;
    }

    public MyOrder getMyOrder() {
        return mMyOrder;
    }
}
