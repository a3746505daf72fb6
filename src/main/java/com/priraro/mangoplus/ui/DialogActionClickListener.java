/*
 * Click handler that reports cancel to the callback and then closes the dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class DialogActionClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ConfirmCancelCallback callback;

    DialogActionClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, so it still sees the dialog open.
        callback.onCancel();
        dialog.dismiss();
    }

}
