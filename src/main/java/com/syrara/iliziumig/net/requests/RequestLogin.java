/*
 * Login request body made of login, password, device id and a captcha.
 */
package com.syrara.iliziumig.net.requests;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Captcha;

public class RequestLogin {

    @SerializedName("login")
    String mLogin;

    @SerializedName("password")
    String mPassword;

    @SerializedName("device_id")
    String mDeviceId;

    @SerializedName("captcha")
    Captcha mCaptcha;

    public RequestLogin(String login, String password, String deviceId, long captchaId, String captchaValue) {
        mLogin = login;
        mPassword = password;
        mDeviceId = deviceId;
        // The captcha id and answer are wrapped in one Captcha object, so they serialize together
        // under the "captcha" key.
        this.mCaptcha = new Captcha(captchaId, captchaValue);
    }
}
