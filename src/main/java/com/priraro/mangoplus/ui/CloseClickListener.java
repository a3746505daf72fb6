/*
 * Click handler that only dismisses the CircleDialog; the clicked view is ignored.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Closes the dialog.
 */
class CloseClickListener implements View.OnClickListener {
    final CircleDialog dialog;

    CloseClickListener(CircleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
