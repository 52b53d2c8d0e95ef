/*
 * Holds two URL strings, one per JSON key, exposed through getters and null when a key is missing.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class KassaUrl {
    @SerializedName("interkassa")
    String mInterkassa;
    @SerializedName("robokassa")
    String mRobokassa;

    public KassaUrl() {

    }

    public String getInterkassa() {
        return mInterkassa;
    }

    public String getRobokassa() {
        return mRobokassa;
    }
}
