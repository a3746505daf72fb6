/*
 * Ties the new-password field of PersonalInfoPasswordActivity to the toolbar. While the field
 * holds text, the delete button shows and the confirm button is enabled in white. Once it is
 * empty, both return to the hidden, disabled, pale state that onCreate starts with.
 */
package com.priraro.mangoplus.personalinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final PersonalInfoPasswordActivity activity;

    PasswordTextWatcher(final PersonalInfoPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (!TextUtils.isEmpty(s)) {
            this.activity.deleteNewButton.setVisibility(View.VISIBLE);
            // Only the new field drives the confirm button; length and equality checks are left to
            // submit.
            this.activity.confirmButton.setTextColor(0xffffffff);
            this.activity.confirmButton.setEnabled(true);
        } else {
            this.activity.deleteNewButton.setVisibility(View.INVISIBLE);
            this.activity.confirmButton.setTextColor(0xffeeb7b1);
            this.activity.confirmButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
