/*
 * Reply with a result string and the "messages" array, read into Message objects.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Message;

import java.util.ArrayList;

public class ResponseMessages {

    @SerializedName("result")
    String mResult;

    @SerializedName("messages")
    ArrayList<Message> mMessages;

    public String getResult() {
        return mResult;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }
}
