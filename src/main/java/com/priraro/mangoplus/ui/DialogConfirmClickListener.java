/*
 * Click handler that runs the confirm callback and then dismisses the dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ConfirmCallback listener;

    DialogConfirmClickListener(CircleDialog dialog, ConfirmCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // If onConfirm throws, dismiss is never reached and the dialog stays open.
        listener.onConfirm();
        dialog.dismiss();
    }

}
