/*
 * Handles a failed password-change request. It shows the Volley error message through showMessage,
 * logs the code and message, and dismisses the progress dialog that changePassword opened and
 * passed in.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class PasswordChangeErrorListener implements ErrorListener {
    final PersonalInfoPasswordActivity activity;
    final CircleProgressDialog         dialog;

    PasswordChangeErrorListener(final PersonalInfoPasswordActivity activity, final CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(final VolleyError arg0, final int arg1) {
        // showMessage ignores the code and only toasts the message.
        this.activity.showMessage(arg1, arg0.getMessage());
        LogUtils.info("appdev7", "httpJsonFail code = " + arg1 + ", msgErr = " + arg0.getMessage());
        this.dialog.dismiss();
    }
}
