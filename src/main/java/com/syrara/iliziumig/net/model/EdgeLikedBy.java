/*
 * Wraps one count from JSON, left at 0 when the key is absent.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class EdgeLikedBy {
    @SerializedName("count")
    private long count;

    public EdgeLikedBy() {
    }

    public long getCount() {
        return count;
    }
}
