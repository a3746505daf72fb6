/*
 * Touch handler that checks the male box, unchecks the female box, sets the label to "男", calls
 * onClose, dismisses the dialog and logs setSexFinishEvent.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Selects the male option on touch and closes the dialog.
 */
class SelectMaleTouchListener implements View.OnTouchListener {
    final CircleDialog dialog;
    final CheckBox maleBox;
    final CheckBox femaleBox;
    final TextView label;
    final ToggleListener genderCallback;
    final Context context;

    SelectMaleTouchListener(CircleDialog dialog, CheckBox maleBox, CheckBox femaleBox, TextView label, ToggleListener genderCallback, Context context) {
        this.dialog = dialog;
        this.maleBox = maleBox;
        this.femaleBox = femaleBox;
        this.label = label;
        this.genderCallback = genderCallback;
        this.context = context;
    }

    @Override
    public boolean onTouch(View view,
                           MotionEvent event) {
        // The event action is not inspected, so these steps run on the first touch event
        // delivered, which is normally ACTION_DOWN.
        maleBox.setChecked(true);
        femaleBox.setChecked(false);
        label.setText("男");
        genderCallback.onClose();
        dialog.dismiss();
        MobclickAgent.onEvent(context, "setSexFinishEvent");

        // Returning false leaves the touch unconsumed, so the view's own handling, such as a click
        // listener, can still run.
        return false;
    }
}
