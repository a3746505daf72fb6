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
    final CheckBox maleBox;
    final CheckBox femaleBox;
    final TextView label;
    final ToggleListener genderCallback;
    final Context context;

    SelectFemaleTouchListener(CircleDialog dialog, CheckBox maleBox, CheckBox femaleBox, TextView label, ToggleListener genderCallback, Context context) {
        this.dialog = dialog;
        this.maleBox = maleBox;
        this.femaleBox = femaleBox;
        this.label = label;
        this.genderCallback = genderCallback;
        this.context = context;
    }
    /**
     * Runs for every touch event, so it can repeat within one gesture.
     */
    @Override
    public boolean onTouch(View view,
                           MotionEvent event) {
        maleBox.setChecked(true);
        femaleBox.setChecked(false);
        label.setText("女");
        // Female maps to onOpen on the toggle callback.
        genderCallback.onOpen();
        dialog.dismiss();
        MobclickAgent.onEvent(context, "setSexFinishEvent");
        // Returning false leaves the event to other handlers.
        return false;
    }
}
