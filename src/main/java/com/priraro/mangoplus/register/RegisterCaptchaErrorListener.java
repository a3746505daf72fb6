/*
 * Error handler for the captcha screen's request. It passes the status code and the error message
 * to the activity's showToast, then logs both under the "dev" tag.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class RegisterCaptchaErrorListener implements ErrorListener {
    final RegisterCaptchaActivityV2 activity;

    RegisterCaptchaErrorListener(RegisterCaptchaActivityV2 captchaActivity) {
        activity = captchaActivity;
    }

    public void onErrorResponse(VolleyError volleyerror, int i) {
        activity.showToast(i, volleyerror.getMessage());
        LogUtils.info("dev", (new StringBuilder()).append("getVerifyCode() httpJsonFail code = ").append(i).append(", msgErr = ").append(volleyerror.getMessage()).toString());
    }
}
