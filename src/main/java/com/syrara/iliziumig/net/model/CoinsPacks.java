/*
 * Holds a result string and the CoinsPack list from the JSON key packets.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoinsPacks {
    @SerializedName("result")
    private String mResult;
    @SerializedName("packets")
    private ArrayList<CoinsPack> mPackets;

    public CoinsPacks() {
    }

    public String getResult() {
        return mResult;
    }

    /**
     * Returns the stored list itself; it stays null if the JSON lacked packets.
     */
    public ArrayList<CoinsPack> getPackets() {
        return mPackets;
    }
}
