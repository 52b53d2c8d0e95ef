/*
 * Extends MyBaseJob with the JSON keys inst_id and todayclicks, both kept as strings, and reuses
 * the parent's shallow clone.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyJob extends MyBaseJob implements Serializable, Cloneable {
    @SerializedName("inst_id")
    String mInstId;
    /**
     * todayclicks is a String here while clicks in MyBaseJob is a Long, so numeric use needs
     * parsing.
     */
    @SerializedName("todayclicks")
    String mTodayClicks;

    public MyJob() {
        super();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getInstId() {
        return mInstId;
    }

    public void setInstId(String instId) {
        mInstId = instId;
    }

    public String getTodayClicks() {
        return mTodayClicks;
    }

    public void setTodayClicks(String todayClicks) {
        mTodayClicks = todayClicks;
    }
}
