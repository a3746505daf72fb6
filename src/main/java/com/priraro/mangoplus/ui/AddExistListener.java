package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * The "add to existing" choice: notifies the callback and closes the dialog.
 */
class AddExistListener implements View.OnClickListener {
    final CircleDialog dialog;
    final ShowHideListener callback;

    AddExistListener(CircleDialog dialog, ShowHideListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback's onHide runs before the dialog closes.
        callback.onHide();
        dialog.dismiss();
    }
}
