/*
 * Maps the "user" entry of an account-info "graphql" object so that its id can be read.
 */
package com.syrara.iliziumig.net.model.igaccountinfo;

import com.google.gson.annotations.SerializedName;

public class IgAccountInfoGraphql {

    @SerializedName("user")
    IgAccountInfoUser user;

    public IgAccountInfoUser getUser() {
        return user;
    }
}
