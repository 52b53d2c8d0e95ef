/*
 * Holds the "id" string of the user object nested under "graphql".
 */
package com.syrara.iliziumig.net.model.igaccountinfo;

import com.google.gson.annotations.SerializedName;

public class IgAccountInfoUser {

    @SerializedName("id")
    String id;

    public String getId() {
        return id;
    }
}
