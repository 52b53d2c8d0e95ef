/*
 * Same shape as CoinsPacks but for VipPack: a result string and the list under packets.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VipPacks {
    @SerializedName("result")
    private String mResult;
    @SerializedName("packets")
    private ArrayList<VipPack> mPackets;

    public VipPacks() {
    }

    public String getResult() {
        return mResult;
    }

    /**
     * Returns the stored list itself, null when packets was absent.
     */
    public ArrayList<VipPack> getPackets() {
        return mPackets;
    }
}
