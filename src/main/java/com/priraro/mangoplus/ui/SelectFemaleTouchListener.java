/*
 * Touch handler that checks the female box, unchecks the male box, sets the label to "女", calls
 * onOpen, dismisses the dialog and logs setSexFinishEvent.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Selects the female option on touch and closes the dialog.
 */
class SelectFemaleTouchListener implements View.OnTouchListener {
    final CircleDialog dialog;
    final CheckBox femaleBox;
    final CheckBox maleBox;
    final TextView label;
    final ToggleListener genderCallback;
    final Context context;

    SelectFemaleTouchListener(CircleDialog dialog, CheckBox femaleBox, CheckBox maleBox, TextView label, ToggleListener genderCallback, Context context) {
        this.dialog = dialog;
        this.femaleBox = femaleBox;
        this.maleBox = maleBox;
        this.label = label;
        this.genderCallback = genderCallback;
        this.context = context;
    }
    @Override
    public boolean onTouch(View view,
                           MotionEvent event) {
        // The event action is not inspected, so these steps run on the first touch event
        // delivered, which is normally ACTION_DOWN.
        femaleBox.setChecked(true);
        maleBox.setChecked(false);
        label.setText("女");
        genderCallback.onOpen();
        dialog.dismiss();
        MobclickAgent.onEvent(context, "setSexFinishEvent");
        // Returning false leaves the touch unconsumed, so the view's own handling, such as a click
        // listener, can still run.
        return false;
    }
}
