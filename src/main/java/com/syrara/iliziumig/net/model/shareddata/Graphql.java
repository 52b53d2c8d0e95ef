/*
 * Step in the shared-data chain from a ProfilePage's "graphql" object to its User.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

public class Graphql {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
