/*
 * Request body naming the pack to buy by its long "id".
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestBuyPack {

    @SerializedName("id")
    long mId;

    public RequestBuyPack(long id) {
        mId = id;
    }

}
