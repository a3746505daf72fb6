/*
 * On a successful send-code response, opens the second step with the phone number and closes the
 * progress dialog.
 */
package com.priraro.mangoplus.findpwd;

import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.Listener;

class FirstStepSendCodeListener implements Listener<String> {

    final FindPwdByPhoneFirstStepTwo owner;
    final String phone;
    final CircleProgressDialog dialog;

    FirstStepSendCodeListener(FindPwdByPhoneFirstStepTwo owner, String phone, CircleProgressDialog progressDialog) {
        this.owner = owner;
        this.phone = phone;
        dialog = progressDialog;
    }

    @Override
    public void onResponse(String t) {
        Intent intent = new Intent(owner, FindPwdByPhoneSecondStepTwo.class);
        intent.putExtra("phone", phone);
        // Request code 16 lets the first step tell this result apart; the response body is not
        // read.
        owner.startActivityForResult(intent, 16);
        dialog.dismiss();
    }
}
