/*
 * Click handler that reports cancel to the callback. It does not call dismiss, so the dialog stays
 * open unless other code closes it.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ConfirmCancelCallback callback;

    DialogDismissClickListener(CircleDialog dialog, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel();
    }

}
