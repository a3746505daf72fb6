/*
 * Handles a successful reset response from the third step. It parses the body, then shows a
 * confirmation, records an analytics event, opens the login screen and closes the third step.
 */
package com.priraro.mangoplus.findpwd;

import android.app.Activity;
import android.content.Intent;

import com.priraro.mangoplus.beans.http.account.LoginResponse;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class ResetPasswordListener implements Listener<String> {

    final FindPwdByPhoneThirdStepTwo owner;
    final CircleProgressDialog dialog;

    ResetPasswordListener(FindPwdByPhoneThirdStepTwo owner, CircleProgressDialog progressDialog) {
        this.owner = owner;
        dialog = progressDialog;
    }

    @Override
    public void onResponse(String json) {
        LoginResponse loginResponse = JsonObjectUtil.parseJson(json, LoginResponse.class);

        // If parsing yields null, only the dialog closes: no message appears and the form stays
        // open.
        if (loginResponse == null) {
            dialog.dismiss();
            return;
        }
        owner.showToast("修改密码成功");

        MobclickAgent.onEvent(owner, "resetPWDFinishEvent");

        Intent intent = new Intent(owner, LogInActivity.class);
        // The login screen receives the phone and a forget_pwd flag of 1.
        intent.putExtra("reset_pwd_phone", owner.phone);
        intent.putExtra("forget_pwd", 1);
        owner.startActivity(intent);

        dialog.dismiss();
        // The result is set before finish so the activity that started this step receives
        // RESULT_OK.
        owner.setResult(Activity.RESULT_OK, new Intent());
        owner.finish();
    }
}
