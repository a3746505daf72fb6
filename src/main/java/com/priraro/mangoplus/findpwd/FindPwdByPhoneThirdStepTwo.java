/*
 * Final step of phone-based password recovery. It takes the phone number and verification code
 * from the launching Intent, collects a new password, and sends a forced password change request
 * through a Volley queue. The typing callback enables the confirm button only at six or more
 * characters, and submit validates the trimmed text again. The request hands a progress dialog to
 * ResetPasswordListener or ResetPasswordErrorListener, and each of them closes it. The queue is
 * created in onCreate and stopped in onDestroy.
 */
package com.priraro.mangoplus.findpwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.ForceChangePasswordRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.ui.ActionCallback;
import com.priraro.mangoplus.ui.ClearEditText;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * 电话号码找回密码第3步
 *
 * @see FindPwdByPhoneSecondStepTwo
 */
public class FindPwdByPhoneThirdStepTwo extends Activity implements OnClickListener, ActionCallback {

    private RequestQueue requestQueue;
    private ClearEditText passwordInput;
    private ImageView showPwdImage;
    private TextView showPwdText;

    /**
     * Package-visible so ResetPasswordListener can pass it on to the login screen.
     */
    String phone;
    /**
     * Verification code accepted in the previous step; sent unchanged with the request.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are null if the caller did not supply them, and submit sends them as they
        // are.
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        requestQueue = Volley.newRequestQueue(FindPwdByPhoneThirdStepTwo.this);
        setContentView(R.layout.find_pwd_phone_first_step_third);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.reset_pwd));
        commitButton = (TextView) findViewById(R.id.title_right);
        commitButton.setText(getString(R.string.ok));
        commitButton.setOnClickListener(this);
        passwordInput = (ClearEditText) findViewById(R.id.find_register_phone);
        // Makes this activity the input's ActionCallback, so onAction runs as the text changes.
        passwordInput.setmOnThisTextChange(this);
        showPwdImage = (ImageView) findViewById(R.id.if_show_pwd_img);
        showPwdImage.setOnClickListener(this);
        showPwdText = (TextView) findViewById(R.id.if_show_pwd_text);
    }

    /**
     * Confirm button in the title bar; assigned in onCreate and enabled or disabled by onAction.
     */
    private TextView commitButton;

    @Override
    public void onAction() {
        // Counts untrimmed characters, so "  abc  " (7) enables the button, yet submit trims it to
        // 3 and rejects it.
        int length = passwordInput.getText().length();
        if (length < 6) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                submit();
                break;
            case R.id.if_show_pwd_img:
                // The toggle state lives only in the label text. A label matching hide_password
                // switches to visible plain text, a label matching show_password switches back to
                // masked input, and any other label leaves the field untouched.
                if (getResources().getString(R.string.hide_password).equals(showPwdText.getText().toString())) {
                    showPwdImage.setImageResource(R.drawable.agree_icon);
                    showPwdText.setText(getResources().getString(R.string.show_password));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (getResources().getString(R.string.show_password).equals(showPwdText.getText().toString())) {
                    showPwdImage.setImageResource(R.drawable.notagree_icon);
                    showPwdText.setText(getResources().getString(R.string.hide_password));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The trimmed text is what gets validated and sent, so surrounding spaces never become
        // part of the password.
        String password = passwordInput.getText().toString().trim();

        if ("".equals(password)) {
            showToast(getString(R.string.warn_password_not_null));
            passwordInput.shake();
            return;
        }
        // Accepts 6 to 16 characters after trimming; for example, 16 passes and 17 fails.
        if (!isValidPassword(password)) {
            showToast(getString(R.string.warn_password_length_err));
            passwordInput.shake();
            return;
        }
        // 进度动画
        CircleProgressDialog progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        progressDialog.show();

        ForceChangePasswordRequest forceChangePasswordRequest = new ForceChangePasswordRequest();

        forceChangePasswordRequest.account = phone;
        forceChangePasswordRequest.account_type = 0;
        forceChangePasswordRequest.verify_code = verifyCode;
        // The password is stored as returned by signResetPassword, not as the raw text.
        forceChangePasswordRequest.new_password = forceChangePasswordRequest.signResetPassword(password);

        // The same dialog goes to both listeners, and each dismisses it, so it stays up until the
        // request finishes either way.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(forceChangePasswordRequest.getUrl(),
                                                                    forceChangePasswordRequest.toJson(),
                                                                    new ResetPasswordListener(this,
                                                                                              progressDialog),
                                                                    new ResetPasswordErrorListener(this,
                                                                                                   progressDialog));
        requestQueue.add(jsonObjectRequest);
    }


    private boolean isValidPassword(String password) {
        // Lengths 6 through 16 inclusive; null is rejected before its length is read.
        return password != null && password.length() > 5 && password.length() < 17;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on Back key down, then still hands the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the superclass teardown; the null check guards a queue that was
        // never created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
