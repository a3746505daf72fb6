/*
 * Click handler that only dismisses the CircleDialog, with no callback; the clicked view is
 * ignored.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Closes the dialog.
 */
class CancelDialogClickListener implements View.OnClickListener {
    final CircleDialog dialog;

    CancelDialogClickListener(CircleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
