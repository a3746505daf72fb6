/*
 * Confirm/cancel callback for the V2 phone screen. Confirming asks the activity to request a
 * verify code and ignores the string passed in. Cancelling does nothing.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class RegisterPhoneV2Callback implements ConfirmCancelCallback {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2Callback(RegisterPhoneActivityV2 registerPhoneActivityV2) {
        this.activity = registerPhoneActivityV2;
    }

    @Override
    public void onConfirm(String password) {
        this.activity.requestVerifyCode();
    }

    @Override
    public void onCancel() {
    }

}
