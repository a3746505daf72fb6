/*
 * Click handler that reports confirm to the picker listener, then dismisses the dialog. It carries
 * no date or time; those arrive through onDateSelected and onTimeSelected.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class PickerConfirmClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final DateTimePickerListener listener;

    PickerConfirmClickListener(CircleDialog dialog, DateTimePickerListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onConfirm();
        dialog.dismiss();
    }

}
