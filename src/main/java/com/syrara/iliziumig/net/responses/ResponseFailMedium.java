/*
 * Error reply in which "errors" is one FailError object rather than an array. Gson throws when
 * asked to parse a reply whose "errors" is an array into this type.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.FailError;

public class ResponseFailMedium {

    @SerializedName("result")
    String mResult;

    @SerializedName("message")
    String mMessage;

    @SerializedName("errors")
    FailError mErrors;

    public String getResult() {
        return mResult;
    }

    public String getMessage() {
        return mMessage;
    }

    public FailError getErrors() {
        return mErrors;
    }
}
