/*
 * Mutable job record that MyJob and MyJobAuto extend: Gson fills the annotated fields, each field
 * has a getter and setter, and clone returns a shallow copy. Boxed Integer and Long fields let a
 * missing JSON key read as null instead of 0, so callers must null-check before unboxing.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyBaseJob implements Cloneable, Serializable {
    @SerializedName("uid")
    String mUid;
    @SerializedName("coins")
    Integer mCoins;
    @SerializedName("url")
    String mUrl;
    @SerializedName("name")
    String mName;
    @SerializedName("clicks")
    Long mClicks;
    @SerializedName("id")
    Long mId;
    /**
     * The JSON type key lands in mParsedType, kept apart from mType below so code can set a type
     * of its own without losing the parsed one.
     */
    @SerializedName("type")
    String mParsedType;
    /**
     * With no annotation, Gson under its default naming would match this field only to a JSON key
     * named mType, so the type key never reaches it.
     */
    String mType;
    @SerializedName("status")
    String mStatus;

    @SerializedName("allLimit")
    Long mAllLimit;
    @SerializedName("hourLimit")
    Long mHourLimit;
    @SerializedName("dayLimit")
    Long mDayLimit;
    @SerializedName("balance")
    Integer mBalance;
    @SerializedName("img")
    String mImg;

    /**
     * Selection flag that defaults to false; serialization and clone both carry it, so a copy
     * keeps the original's selection.
     */
    boolean isSelected;

    public MyBaseJob() {
        super();
    }

    /**
     * Object.clone copies each field by reference, which is enough here because every field is a
     * String, boxed number or boolean, none of which can be changed in place.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getParsedType() {
        return mParsedType;
    }

    public void setParsedType(String parsedType) {
        mParsedType = parsedType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Integer getCoins() {
        return mCoins;
    }

    public void setCoins(Integer coins) {
        mCoins = coins;
    }

    public Integer getBalance() {
        return mBalance;
    }

    public void setBalance(Integer balance) {
        mBalance = balance;
    }

    public Long getHourLimit() {
        return mHourLimit;
    }

    public void setHourLimit(Long hourLimit) {
        mHourLimit = hourLimit;
    }

    public Long getDayLimit() {
        return mDayLimit;
    }

    public void setDayLimit(Long dayLimit) {
        mDayLimit = dayLimit;
    }

    public Long getAllLimit() {
        return mAllLimit;
    }

    public void setAllLimit(Long allLimit) {
        mAllLimit = allLimit;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Long getClicks() {
        return mClicks;
    }

    public void setClicks(Long clicks) {
        mClicks = clicks;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }
}
