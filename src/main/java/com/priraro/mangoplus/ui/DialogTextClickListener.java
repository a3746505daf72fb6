/*
 * Click handler that signals confirm with an empty string as the password and leaves the dialog
 * open.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class DialogTextClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ConfirmCancelCallback callback;

    DialogTextClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onConfirm("");
    }

}
