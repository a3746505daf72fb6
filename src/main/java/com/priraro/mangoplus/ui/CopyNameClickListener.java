package com.priraro.mangoplus.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Copies the source text into the target view and closes the dialog.
 */
class CopyNameClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final TextView targetView;
    final TextView sourceView;

    CopyNameClickListener(CircleDialog dialog, TextView targetView, TextView sourceView) {
        this.dialog = dialog;
        this.targetView = targetView;
        this.sourceView = sourceView;
    }
    @Override
    public void onClick(View view) {
        // Copies the source view's current text, then closes the dialog.
        targetView.setText(sourceView.getText());
        dialog.dismiss();
    }
}
