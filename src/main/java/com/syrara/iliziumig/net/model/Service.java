/*
 * Service offer built either by its six-argument constructor or by Gson; with no no-argument
 * constructor, Gson creates it without running that constructor.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service implements Serializable {
    @SerializedName("service_id")
    long mServiceId;
    @SerializedName("id_type")
    long mIdType;
    @SerializedName("name")
    String mName;
    @SerializedName("count")
    long mCount;
    /**
     * price is a long here, unlike the float prices in CoinsPack, VipPack and MyOrder, so it holds
     * whole numbers only.
     */
    @SerializedName("price")
    long mPrice;
    @SerializedName("social_name")
    String mSocialName;

    public Service(long serviceId, long idType, String name, long count, long price, String socialName) {
        this.mServiceId = serviceId;
        this.mIdType = idType;
        this.mName = name;
        this.mCount = count;
        this.mPrice = price;
        this.mSocialName = socialName;
    }

    public long getServiceId() {
        return mServiceId;
    }

    public long getIdType() {
        return mIdType;
    }

    public String getName() {
        return mName;
    }

    public long getCount() {
        return mCount;
    }

    public long getPrice() {
        return mPrice;
    }

    public String getSocialName() {
        return mSocialName;
    }
}
