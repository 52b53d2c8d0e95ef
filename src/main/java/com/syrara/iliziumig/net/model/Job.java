/*
 * Plain job record mapped by Gson from eight JSON keys, with a getter and a setter for each field
 * so code can also build or edit one by hand.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class Job {
    @SerializedName("uid")
    String mUid;
    /**
     * id is a primitive long and coins a primitive int, so a missing key reads as 0 rather than
     * null, unlike the boxed fields in MyBaseJob.
     */
    @SerializedName("id")
    long mId;
    /**
     * The JSON key inst_id maps here; the Java field name differs from the key.
     */
    @SerializedName("inst_id")
    String mInstId;
    @SerializedName("url")
    String mUrl;
    @SerializedName("name")
    String mName;
    @SerializedName("img")
    String mImg;
    @SerializedName("coins")
    int mCoins;
    @SerializedName("type")
    String mType;

    public Job() {

    }

    public String getUid() {
        return mUid;
    }

    public long getId() {
        return mId;
    }

    public String getInstId() {
        return mInstId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getImg() {
        return mImg;
    }

    public int getCoins() {
        return mCoins;
    }

    public String getType() {
        return mType;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setInstId(String instId) {
        mInstId = instId;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setCoins(int coins) {
        mCoins = coins;
    }

    public void setType(String type) {
        mType = type;
    }
}
