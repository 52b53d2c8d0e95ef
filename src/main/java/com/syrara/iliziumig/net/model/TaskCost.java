/*
 * Pairs a type string with an int from the JSON key params; params reads 0 when the key is
 * missing.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class TaskCost {
    @SerializedName("type")
    String mType;
    @SerializedName("params")
    int mParams;

    public String getType() {
        return mType;
    }

    public int getParams() {
        return mParams;
    }
}
