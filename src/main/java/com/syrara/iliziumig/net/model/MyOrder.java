/*
 * Order record parsed by Gson and Serializable through its primitive, String and ArrayList fields;
 * status is the only field with a setter, all others are read-only after parsing.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrder implements Serializable {
    @SerializedName("id")
    long mId;
    @SerializedName("service")
    String mService;
    @SerializedName("service_id")
    long mServiceId;
    @SerializedName("social")
    String mSocial;
    @SerializedName("status")
    String mStatus;
    /**
     * The url key holds a JSON array, so an order can carry several URLs; getUrl returns the
     * stored list itself, null if the key is absent.
     */
    @SerializedName("url")
    ArrayList<String> mUrl;
    @SerializedName("date")
    String mDate;
    @SerializedName("count")
    long mCount;
    @SerializedName("price")
    float mPrice;

    public MyOrder() {

    }

    public long getId() {
        return mId;
    }

    public String getService() {
        return mService;
    }

    public long getServiceId() {
        return mServiceId;
    }

    public String getSocial() {
        return mSocial;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public ArrayList<String> getUrl() {
        return mUrl;
    }

    public String getDate() {
        return mDate;
    }

    public long getCount() {
        return mCount;
    }

    public float getPrice() {
        return mPrice;
    }
}
