/*
 * On a successful verification response, opens the third step with the owner's phone and the code
 * this listener captured when the request was built, then dismisses the progress dialog; the body
 * is ignored.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.Listener;

class SecondStepVerifyListener implements Listener<String> {

    final FindPwdByPhoneSecondStepTwo owner;
    final String verifyCode;
    final CircleProgressDialog dialog;

    SecondStepVerifyListener(FindPwdByPhoneSecondStepTwo owner, String verifyCode, CircleProgressDialog progressDialog) {
        this.owner = owner;
        this.verifyCode = verifyCode;
        dialog = progressDialog;
    }

    @Override
    public void onResponse(String t) {
        owner.openThirdStep(owner.phone, verifyCode);
        dialog.dismiss();
    }
}
