/*
 * Error detail parsed by Gson from the keys code, message, rule and field; all four are strings,
 * stay null when absent, and are read through getters only.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class FailError {
    @SerializedName("code")
    String mCode;
    @SerializedName("message")
    String mMessage;
    @SerializedName("rule")
    String mRule;
    @SerializedName("field")
    String mField;

    public FailError() {
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getRule() {
        return mRule;
    }

    public String getField() {
        return mField;
    }

}
