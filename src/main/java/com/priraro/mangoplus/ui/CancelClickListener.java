/*
 * Click handler that reports cancellation through ConfirmCancelCallback.onCancel and then
 * dismisses the CircleDialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Notifies the callback's cancel action and closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final ConfirmCancelCallback callback;

    CancelClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The callback is called before dismiss, so its work happens before the dialog closes.
        callback.onCancel();
        dialog.dismiss();
    }
}
