/*
 * One coin pack entry with id, name, coin count and price, filled by Gson and exposed through
 * getters only.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class CoinsPack {

    @SerializedName("id")
    private long mId;
    @SerializedName("name")
    private String mName;
    /**
     * The JSON key is clicks, not coins, yet getCoins returns this value.
     */
    @SerializedName("clicks")
    private long mCoins;
    @SerializedName("price")
    private float mPrice;

    public CoinsPack() {

    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getCoins() {
        return mCoins;
    }

    public float getPrice() {
        return mPrice;
    }
}
