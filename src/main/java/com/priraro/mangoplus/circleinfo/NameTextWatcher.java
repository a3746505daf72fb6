/*
 * Only afterTextChanged acts, after every edit: the activity's deleteNameIcon becomes INVISIBLE
 * rather than GONE, so it keeps its space in the layout.
 */
package com.priraro.mangoplus.circleinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the field while it holds text.
 */
class NameTextWatcher implements TextWatcher {
    final AddNewCircleActivity activity;

    NameTextWatcher(final AddNewCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // TextUtils.isEmpty is true for null and for length 0, so a single space already counts as
        // text and shows the icon.
        if (!TextUtils.isEmpty(s)) {
            this.activity.deleteNameIcon.setVisibility(View.VISIBLE);
        } else {
            this.activity.deleteNameIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
