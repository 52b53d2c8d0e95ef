/*
 * Settings reply holding a result string, applications, enabled payment systems, the taskOn list
 * and task costs. toJson and fromJson round-trip the object through a default Gson, so it can be
 * kept as a string and rebuilt later. Both directions use the same @SerializedName keys. The
 * setters let the three lists be swapped before the object is written again.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.ApplicationObj;
import com.syrara.iliziumig.net.model.TaskCost;

import java.util.ArrayList;

public class ResponseSettings {

    @SerializedName("result")
    String mResult;

    @SerializedName("applications")
    ArrayList<ApplicationObj> mApplications;

    @SerializedName("enabledPaymentSystems")
    ArrayList<String> mEnabledPaymentSystems;

    @SerializedName("taskOn")
    ArrayList<String> mTaskOn;

    @SerializedName("costs")
    ArrayList<TaskCost> mCosts;

    /**
     * A default Gson drops null fields, so a null list is left out of the string and reads back as
     * null through fromJson.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for a null or empty input rather than throwing. Malformed JSON makes Gson throw
     * a JsonSyntaxException.
     */
    public static ResponseSettings fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ResponseSettings.class);
    }

    public String getResult() {
        return mResult;
    }

    public ArrayList<ApplicationObj> getApplications() {
        return mApplications;
    }

    /**
     * Replaces the list reference as given, without a copy, so later changes to the caller's list
     * show up in toJson.
     */
    public void setApplications(ArrayList<ApplicationObj> applications) {
        mApplications = applications;
    }

    public ArrayList<String> getEnabledPaymentSystems() {
        return mEnabledPaymentSystems;
    }

    public void setEnabledPaymentSystems(ArrayList<String> enabledPaymentSystems) {
        mEnabledPaymentSystems = enabledPaymentSystems;
    }

    public ArrayList<String> getTaskOn() {
        return mTaskOn;
    }

    public void setTaskOn(ArrayList<String> taskOn) {
        mTaskOn = taskOn;
    }

    public ArrayList<TaskCost> getCosts() {
        return mCosts;
    }
}
