/*
 * Error callback for the request that sets a new phone number. It logs the error tag, re-enables
 * the captcha button, dismisses the progress dialog passed in at construction, and has the
 * activity report the tag and error text.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class PhoneSetErrorListener implements ErrorListener {
    final PersonalInfoPhoneActivity activity;
    final CircleProgressDialog dialog;

    PhoneSetErrorListener(final PersonalInfoPhoneActivity activity, final CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError vError, int tag) {
        LogUtils.info("devlog5", "httpJsonFail code = " + tag);
        activity.resetCaptchaButton();
        dialog.dismiss();
        activity.showMessage(tag, vError.getMessage());
    }
}
