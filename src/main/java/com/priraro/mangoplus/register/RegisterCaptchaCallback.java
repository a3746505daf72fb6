/*
 * Confirm/cancel callback for the captcha screen. Confirming closes that screen and ignores the
 * string passed in. Cancelling does nothing.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class RegisterCaptchaCallback implements ConfirmCancelCallback {
    final RegisterCaptchaActivityV2 activity;

    RegisterCaptchaCallback(RegisterCaptchaActivityV2 captchaActivity) {
        activity = captchaActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String s) {
        activity.finish();
    }
}
