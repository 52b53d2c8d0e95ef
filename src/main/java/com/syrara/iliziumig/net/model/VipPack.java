/*
 * One VIP pack with id, name, day count and float price, filled by Gson and exposed through
 * getters only; missing numbers read as 0.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class VipPack {
    @SerializedName("id")
    private long mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("days")
    private int mDays;
    @SerializedName("price")
    private float mPrice;

    public VipPack() {

    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getDays() {
        return mDays;
    }

    public float getPrice() {
        return mPrice;
    }
}
