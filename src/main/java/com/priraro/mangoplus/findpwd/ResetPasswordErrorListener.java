/*
 * Handles a failed password reset by showing the error message through the third step's toast and
 * dismissing the progress dialog, which leaves the user on the form to retry.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class ResetPasswordErrorListener implements ErrorListener {

    final FindPwdByPhoneThirdStepTwo owner;
    final CircleProgressDialog dialog;

    ResetPasswordErrorListener(FindPwdByPhoneThirdStepTwo owner, CircleProgressDialog progressDialog) {
        this.owner = owner;
        dialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int statusCode) {
        owner.showToast(error.getMessage());
        dialog.dismiss();
    }
}
