/*
 * Pairs a long and a string under the JSON keys q and value; the class offers no getters.
 */
package com.syrara.iliziumig.net.model;

import com.google.gson.annotations.SerializedName;

public class Captcha {
    @SerializedName("q")
    long mCaptchaQ;
    @SerializedName("value")
    String mCaptchaValue;

    public Captcha(long captchaQ, String captchaValue) {
        mCaptchaQ = captchaQ;
        mCaptchaValue = captchaValue;
    }
}
