/*
 * Runs after each edit of the watched text and shows or hides deletePhoneButton of the
 * PersonalInfoPhoneActivity passed in, reading that field at call time, so the activity must have
 * set it before the first edit. Only afterTextChanged acts.
 */
package com.priraro.mangoplus.personalinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the field while it holds text.
 */
class PhoneTextWatcher implements TextWatcher {
    final PersonalInfoPhoneActivity activity;

    PhoneTextWatcher(final PersonalInfoPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Null and zero length both count as empty; INVISIBLE keeps the button's space, so nothing
        // moves.
        if (!TextUtils.isEmpty(s)) {
            this.activity.deletePhoneButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.deletePhoneButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
