/*
 * Error callback for the verification-code request: it restores the captcha button so the user can
 * ask again, has the activity report the error tag and message, and logs both.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class VerifyCodeErrorListener implements ErrorListener {
    final PersonalInfoPhoneActivity activity;

    VerifyCodeErrorListener(final PersonalInfoPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError vError, int tag) {
        activity.resetCaptchaButton();
        activity.showMessage(tag, vError.getMessage());
        LogUtils.info("devlog", "getVerifyCode() httpJsonFail code = " + tag + ", msgErr = " + vError.getMessage());
    }
}
