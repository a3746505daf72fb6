/*
 * Click handler that sets the label to "男", calls the ToggleListener's onClose, dismisses the
 * dialog and logs setSexFinishEvent.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Selects the male option on click and closes the dialog.
 */
class SelectMaleClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final TextView label;
    final ToggleListener genderCallback;
    final Context context;

    SelectMaleClickListener(CircleDialog dialog, TextView label, ToggleListener genderCallback, Context context) {
        this.dialog = dialog;
        this.label = label;
        this.genderCallback = genderCallback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        label.setText("男");
        // In these listeners the male choice calls onClose and the female choice calls onOpen.
        genderCallback.onClose();
        dialog.dismiss();
        MobclickAgent.onEvent(context, "setSexFinishEvent");
    }
}
