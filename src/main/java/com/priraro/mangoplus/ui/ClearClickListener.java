/*
 * Click handler that calls onConfirm with an empty string instead of any input, then dismisses the
 * CircleDialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Confirms with an empty value and closes the dialog.
 */
class ClearClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final ConfirmCancelCallback callback;

    ClearClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The value passed is always "", whatever the dialog shows.
        callback.onConfirm("");
        dialog.dismiss();
    }
}
