/*
 * Handles a failed code-verification request on the second step by toasting the error message on
 * the owner and dismissing the progress dialog, so the user can correct the code.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class SecondStepVerifyErrorListener implements ErrorListener {

    final FindPwdByPhoneSecondStepTwo owner;
    final CircleProgressDialog dialog;

    SecondStepVerifyErrorListener(FindPwdByPhoneSecondStepTwo owner, CircleProgressDialog progressDialog) {
        this.owner = owner;
        dialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int statusCode) {
        owner.showToast(error.getMessage());
        dialog.dismiss();
    }
}
