package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price and count are longs. A fractional JSON "price" would make Gson fail the parse instead of
 * rounding it.
 */
public class Service implements Serializable {
    @SerializedName("service_id")
    long mServiceId;
    @SerializedName("id_type")
    long mIdType;
    @SerializedName("name")
    String mName;
    @SerializedName("count")
    long mCount;
    @SerializedName("price")
    long mPrice;
    @SerializedName("social_name")
    String mSocialName;

    /**
     * The parameters share the field names, so this. is required to assign the fields.
     */
    public Service(long mServiceId, long mIdType, String mName, long mCount, long mPrice, String mSocialName) {
        this.mServiceId = mServiceId;
        this.mIdType = mIdType;
        this.mName = mName;
        this.mCount = mCount;
        this.mPrice = mPrice;
        this.mSocialName = mSocialName;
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
