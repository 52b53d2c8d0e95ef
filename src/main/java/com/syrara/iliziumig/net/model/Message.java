/*
 * Message record built either by its four-argument constructor or by Gson, with read-only access
 * afterwards.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("id")
    long mId;
    @SerializedName("message")
    String mMessage;
    @SerializedName("read")
    long mRead;
    /**
     * time is a raw long with no unit conversion here; callers decide how to read it.
     */
    @SerializedName("time")
    long mTime;

    public Message(long id, String message, long read, long time) {
        mId = id;
        mMessage = message;
        mRead = read;
        mTime = time;
    }

    public long getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getRead() {
        return mRead;
    }

    public long getTime() {
        return mTime;
    }
}
