/*
 * Holds three strings with no setters, set by the constructor or by Gson from the JSON keys
 * packet, minimal and actual, and read through one getter each.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationObj {
    @SerializedName("packet")
    String mPacket;
    @SerializedName("minimal")
    String mMinimal;
    @SerializedName("actual")
    String mActual;

    public ApplicationObj(String packet, String minimal, String actual) {
        mPacket = packet;
        mMinimal = minimal;
        mActual = actual;
    }

    public String getPacket() {
        return mPacket;
    }

    public String getMinimal() {
        return mMinimal;
    }

    public String getActual() {
        return mActual;
    }
}
