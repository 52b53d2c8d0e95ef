/*
 * Registration request body: login, password, device id, sex, email, referer and a captcha, each
 * sent under its own JSON key.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Captcha;

public class RequestRegister {

    @SerializedName("login")
    String mLogin;

    @SerializedName("password")
    String mPassword;

    @SerializedName("device_id")
    String mDeviceId;

    @SerializedName("sex")
    String mSex;

    @SerializedName("email")
    String mEmail;

    @SerializedName("referer")
    String mReferer;

    @SerializedName("captcha")
    Captcha mCaptcha;

    public RequestRegister(String login, String password, String deviceId, String sex, String email, String referer, long captchaId, String captchaValue) {
        mLogin = login;
        mPassword = password;
        mDeviceId = deviceId;
        mSex = sex;
        mEmail = email;
        mReferer = referer;
        // As in the login request, the captcha id and answer are combined into one Captcha object
        // nested under "captcha".
        mCaptcha = new Captcha(captchaId, captchaValue);
    }
}
