/*
 * Handles a failed send-code request from the first step by toasting the error's message on the
 * owner and then dismissing the progress dialog shown for that request; the status code is not
 * used.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class FirstStepSendCodeErrorListener implements ErrorListener {

    final FindPwdByPhoneFirstStepTwo owner;
    final CircleProgressDialog dialog;

    FirstStepSendCodeErrorListener(FindPwdByPhoneFirstStepTwo owner, CircleProgressDialog progressDialog) {
        this.owner = owner;
        dialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int statusCode) {
        owner.showToast(error.getMessage());
        dialog.dismiss();
    }
}
