/*
 * Click handler that sets the label to "女", calls the ToggleListener's onOpen, dismisses the
 * dialog and logs setSexFinishEvent.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Selects the female option on click and closes the dialog.
 */
class SelectFemaleClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final TextView label;
    final ToggleListener genderCallback;
    final Context context;

    SelectFemaleClickListener(CircleDialog dialog, TextView label, ToggleListener genderCallback, Context context) {
        this.dialog = dialog;
        this.label = label;
        this.genderCallback = genderCallback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        label.setText("女");
        // In these listeners the female choice calls onOpen and the male choice calls onClose.
        genderCallback.onOpen();
        dialog.dismiss();
        MobclickAgent.onEvent(context, "setSexFinishEvent");
    }
}
