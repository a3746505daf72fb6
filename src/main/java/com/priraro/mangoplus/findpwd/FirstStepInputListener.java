/*
 * Confirmation callback for the first step. Confirming asks the owner to send a code to the phone
 * stored at construction and ignores the passed value; cancelling does nothing.
 */
package com.priraro.mangoplus.findpwd;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class FirstStepInputListener implements ConfirmCancelCallback {

    final FindPwdByPhoneFirstStepTwo owner;
    final String phone;

    FirstStepInputListener(FindPwdByPhoneFirstStepTwo owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onConfirm(String value) {
        owner.sendCode(phone);
    }

    @Override
    public void onCancel() {

    }
}
