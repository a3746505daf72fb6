/*
 * Click handler for a CircleDialog button that calls the callback's onShow and then dismisses the
 * dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Notifies the callback and closes the dialog.
 */
class ActionClickListener implements View.OnClickListener {
    final  CircleDialog dialog;
    final   ShowHideListener callback;

    ActionClickListener(CircleDialog dialog, ShowHideListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback is called before dismiss, so its work starts while the dialog is still
        // showing.
        callback.onShow();
        dialog.dismiss();
    }



}
