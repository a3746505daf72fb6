/*
 * Success handler for the captcha screen's verify-code request. It only logs and leaves the screen
 * as it is. onResponse casts the response to String before passing it on.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.Listener;

class RegisterCaptchaVerifyCodeListener implements Listener {
    final RegisterCaptchaActivityV2 activity;

    RegisterCaptchaVerifyCodeListener(RegisterCaptchaActivityV2 captchaActivity) {
        activity = captchaActivity;
    }

    public void onVerifyCodeSuccess(String s) {
        LogUtils.info("dev", "RegisterCaptchaActivityV2 getVerifyCode() httpJsonSuccessed");
    }

    public void onResponse(Object obj) {
        onVerifyCodeSuccess((String)obj);
    }
}
