/*
 * Click handler that calls the callback's onCancel and then dismisses the dialog; it never calls
 * onConfirm.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Notifies the callback's cancel action and closes the dialog.
 */
class ConfirmClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final ConfirmCancelCallback callback;

    ConfirmClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel();
        dialog.dismiss();
    }
}
