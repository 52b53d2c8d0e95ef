/*
 * Reply listing orders: a result string and the "orders" array as MyOrder items, null if the key
 * is missing.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.MyOrder;

import java.util.ArrayList;

public class ResponseGetOrders {

    @SerializedName("result")
    String mResult;

    @SerializedName("orders")
    ArrayList<MyOrder> mMyOrders;

    public String getResult() {
        return mResult;
    }

    public ArrayList<MyOrder> getMyOrders() {
        return mMyOrders;
    }
}
