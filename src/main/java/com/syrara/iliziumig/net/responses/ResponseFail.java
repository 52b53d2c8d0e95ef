/*
 * Error reply with result, message and an "errors" array of FailError. ResponseFailMedium reads
 * the same keys but expects "errors" as a single object, and ResponseFailShort has no errors
 * field.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.FailError;

import java.util.ArrayList;

public class ResponseFail {

    @SerializedName("result")
    String mResult;

    @SerializedName("message")
    String mMessage;

    @SerializedName("errors")
    ArrayList<FailError> mFailErrors;

    public String getResult() {
        return mResult;
    }

    public String getMessage() {
        return mMessage;
    }

    public ArrayList<FailError> getErrors() {
        return mFailErrors;
    }
}
