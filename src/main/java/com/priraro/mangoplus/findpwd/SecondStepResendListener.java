/*
 * On a successful resend-code response, only closes the progress dialog; the response body is
 * ignored.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.Listener;

class SecondStepResendListener implements Listener<String> {

    final FindPwdByPhoneSecondStepTwo owner;
    final CircleProgressDialog dialog;

    SecondStepResendListener(FindPwdByPhoneSecondStepTwo owner, CircleProgressDialog progressDialog) {
        this.owner = owner;
        dialog = progressDialog;
    }

    @Override
    public void onResponse(String t) {
        dialog.dismiss();
    }
}
