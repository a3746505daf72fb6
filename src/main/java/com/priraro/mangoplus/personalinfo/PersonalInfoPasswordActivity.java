/*
 * Screen for changing the account password. onCreate wires the old and new password fields, their
 * clear buttons and a confirm button that stays disabled until the new field has text. Confirm
 * runs submit, which checks the network, then checks that both passwords are present, 6 to 12
 * characters long and different, and then calls sendRequest. changePassword posts a change request
 * with a progress dialog, and its success and error listeners call back into showMessage,
 * notifyUriChanged and openLogin. One Volley queue is created in onCreate and stopped in
 * onDestroy.
 */
package com.priraro.mangoplus.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.NowRequest;
import com.priraro.mangoplus.beans.http.needlogin.ChangePasswordReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.NetworkUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class PersonalInfoPasswordActivity extends Activity implements View.OnClickListener {
    private static final Uri passwordUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/password");
    TextView                 confirmButton;
    ImageView                deleteNewButton;
    ImageView                deleteOldButton;
    int                      flag;
    String                   newPassword;
    String                   oldPassword;
    String                   token;
    String                   userId;
    private EditText         newPasswordInput;
    private EditText         oldPasswordInput;
    private RequestQueue     requestQueue;
    private ImageView        backButton;
    private TextView         titleView;

    /**
     * resultCode is not used; only msg is toasted.
     */
    final void showMessage(final int resultCode, final String msg) {
        ToastUtils.showToast(this, msg, "s");
    }

    /**
     * Passing a null observer means no observer is left out of the change notice on the fixed
     * password URI.
     */
    final void notifyUriChanged() {
        getContentResolver().notifyChange(PersonalInfoPasswordActivity.passwordUri, null);
    }

    /**
     * CLEAR_TOP reuses an existing login activity in the task and closes the screens above it;
     * without one, a new login screen starts.
     */
    final void openLogin() {
        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * When the network is up, it fetches the NowRequest URL with no body and hands the reply to
     * PasswordChangeListener and PasswordErrorListener; when offline, it only shows a toast.
     */
    private void sendRequest() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_no_load), "s");
            return;
        }
        NowRequest reg = new NowRequest();
        JsonObjectRequest changePasswordRequest = new JsonObjectRequest(reg.getUrl(), null, new PasswordChangeListener(
                this), new PasswordErrorListener(this));
        requestQueue.add(changePasswordRequest);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. For
     * example, old 123456 and new 123456 pass both length checks and stop at the equality check.
     */
    public void submit() {
        if (AppUtils.getInstance().isNetworkUnavailable(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_no_passwd), "s");
        } else {
            this.oldPassword = this.oldPasswordInput.getText().toString();
            if (TextUtils.isEmpty(this.oldPassword)) {
                ToastUtils.showToast(this, getString(R.string.old_password_not_null), "s");
            } else if (this.oldPassword.length() < 6 || this.oldPassword.length() > 12) {
                ToastUtils.showToast(this, getString(R.string.warn_old_password_length_err), "s");
            } else {
                this.newPassword = this.newPasswordInput.getText().toString();
                if (TextUtils.isEmpty(this.newPassword)) {
                    ToastUtils.showToast(this, getString(R.string.hint_input_new_pwd), "s");
                } else if (this.newPassword.length() < 6 || this.newPassword.length() > 12) {
                    ToastUtils.showToast(this, getString(R.string.warn_new_password_length_err), "s");
                } else if (this.oldPassword.equals(this.newPassword)) {
                    ToastUtils.showToast(this, getString(R.string.new_pwd_notequals_old), "s");
                } else {
                    sendRequest();
                }
            }
        }
    }

    /**
     * Opens a progress dialog and hands it to both listeners, which dismiss it, so each call gets
     * its own dialog; the new password also goes to the success listener, which stores it.
     */
    public void changePassword(final String oldPassword, final String newPassword, final String userId, final String token) {
        CircleProgressDialog mLoadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        mLoadingDialog.show();
        ChangePasswordReq reg = new ChangePasswordReq();
        reg.user_id = userId;
        reg.token = token;
        reg.old_password = oldPassword;
        reg.new_password = newPassword;
        JsonObjectRequest changePasswordRequest = new JsonObjectRequest(reg.getUrlPath(), reg.toJson(),
                new PasswordChangeSuccessListener(this, newPassword, mLoadingDialog), new PasswordChangeErrorListener(
                        this, mLoadingDialog));
        requestQueue.add(changePasswordRequest);
    }

    @Override
    public void onClick(final View v) {
        // Back closes the screen, right submits, and the two delete icons clear their own fields;
        // other ids do nothing.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.right:
            submit();
            break;
        case R.id.delete_old:
            oldPasswordInput.setText("");
            break;
        case R.id.delete_new:
            newPasswordInput.setText("");
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_password);
        // The queue is created per activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.change_password));
        confirmButton = (TextView) findViewById(R.id.right);
        confirmButton.setText(getString(R.string.ok));
        // Confirm starts pale and disabled, the same state PasswordTextWatcher uses for an empty
        // new password.
        confirmButton.setTextColor(0xffeeb7b1);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        oldPasswordInput.addTextChangedListener(new OldPasswordTextWatcher(this));
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        newPasswordInput.addTextChangedListener(new PasswordTextWatcher(this));
        deleteOldButton = (ImageView) findViewById(R.id.delete_old);
        deleteOldButton.setOnClickListener(this);
        deleteNewButton = (ImageView) findViewById(R.id.delete_new);
        deleteNewButton.setOnClickListener(this);
        userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
    }

    @Override
    protected void onDestroy() {
        // Guards the case where the queue was never created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
