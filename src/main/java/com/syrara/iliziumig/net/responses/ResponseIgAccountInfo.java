/*
 * Top of the account-info reply. getGraphql().getUser().getId() reaches the user id, and any link
 * in that chain is null if its key was absent.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.igaccountinfo.IgAccountInfoGraphql;

public class ResponseIgAccountInfo {

    @SerializedName("graphql")
    IgAccountInfoGraphql graphql;

    public IgAccountInfoGraphql getGraphql() {
        return graphql;
    }
}
