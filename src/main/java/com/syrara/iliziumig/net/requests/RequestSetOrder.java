/*
 * Order request body: a service id, a comment and a list of URLs. The list is stored as passed and
 * sent as a JSON array under "url".
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RequestSetOrder {

    @SerializedName("service_id")
    long mServiceId;

    @SerializedName("url")
    ArrayList<String> mUrl;

    @SerializedName("comment")
    String mComment;

    public RequestSetOrder(ArrayList<String> url, long serviceId, String comment){
        mServiceId = serviceId;
        mUrl = url;
        mComment = comment;
    }
}
