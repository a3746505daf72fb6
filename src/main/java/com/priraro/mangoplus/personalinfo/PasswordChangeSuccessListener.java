/*
 * Completes a successful password change. It toasts success, stores the new password in
 * preferences, marks the session as exited and ends the socket connection. It then signals the
 * password URI, closes the progress dialog and records an analytics event. Last, it finishes the
 * activity and opens the login screen.
 */
package com.priraro.mangoplus.personalinfo;

import android.content.Context;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.Response.Listener;

class PasswordChangeSuccessListener implements Listener<String> {
    final PersonalInfoPasswordActivity activity;
    final String                 password;
    final CircleProgressDialog   dialog;

    PasswordChangeSuccessListener(final PersonalInfoPasswordActivity activity, final String password, final CircleProgressDialog dialog) {
        this.activity = activity;
        this.password = password;
        this.dialog = dialog;
    }

    public void onPasswordChanged(final String arg0) {
        LogUtils.info("appdev7", "httpJsonSuccessed");
        ToastUtils.showToast(this.activity, this.activity.getString(R.string.change_password_succeed), "s");
        // The stored value is the new password handed over by changePassword, so saved credentials
        // match the server after the change.
        PreferenceHelper.getInstance().put((Context) this.activity, (Object) this.password, "password");
        // Left as a logout leaves it, so the login screen opened below is not skipped.
        PreferenceHelper.getInstance().put((Context) this.activity, (Object) "yes", "click_exit");
        AppUtils.endSocketAndExit(this.activity);
        // Tells observers registered for the password URI that it changed, before this screen
        // finishes.
        this.activity.notifyUriChanged();
        this.dialog.dismiss();
        MobclickAgent.onEvent(this.activity, "alertPWDFinishEvent");
        // startActivity still works from a finishing activity, and openLogin's CLEAR_TOP closes
        // screens above an existing login screen in the task.
        this.activity.finish();
        this.activity.openLogin();
    }

    @Override
    public void onResponse(final String arg0) {
        this.onPasswordChanged(arg0);
    }
}
