/*
 * Click handler that only dismisses the CircleDialog; the clicked view is ignored.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Closes the dialog.
 */
class DismissClickListener implements View.OnClickListener {
    final CircleDialog dialog;

    DismissClickListener(CircleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
