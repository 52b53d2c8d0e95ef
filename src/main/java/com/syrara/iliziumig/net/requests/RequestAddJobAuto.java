/*
 * Request body for adding an automatic job, carrying post_count and only_new beside the type, url
 * and three limits. Those two are primitive ints, so they are always written, 0 included. A null
 * boxed limit is dropped by a default Gson.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestAddJobAuto {

    @SerializedName("type")
    String type;

    @SerializedName("url")
    String url;

    @SerializedName("post_count")
    int post_count;

    @SerializedName("only_new")
    int only_new;

    @SerializedName("hourLimit")
    Long hourLimit;

    @SerializedName("dayLimit")
    Long dayLimit;

    @SerializedName("allLimit")
    Long allLimit;

    public RequestAddJobAuto(String type, String url, int post_count, int only_new, Long hourLimit, Long dayLimit, Long allLimit) {
        this.type = type;
        this.url = url;
        this.post_count = post_count;
        this.only_new = only_new;
        this.hourLimit = hourLimit;
        this.dayLimit = dayLimit;
        this.allLimit = allLimit;
    }
}
