/*
 * Touch handler that checks one box, unchecks the other, copies valueView's text into label and
 * dismisses the dialog; it calls no callback and logs no event.
 */
package com.priraro.mangoplus.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Selects an option on touch, copies its text and closes the dialog.
 */
class SelectFirstOptionTouchListener implements View.OnTouchListener {
    final CircleDialog dialog;
    final CheckBox checkBox;
    final CheckBox otherCheckBox;
    final TextView label;
    final TextView valueView;

    SelectFirstOptionTouchListener(CircleDialog dialog, CheckBox checkBox, CheckBox otherCheckBox, TextView label, TextView valueView) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.otherCheckBox = otherCheckBox;
        this.label = label;
        this.valueView = valueView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        checkBox.setChecked(true);
        otherCheckBox.setChecked(false);
        // The text is read from valueView at touch time.
        label.setText(valueView.getText());
        dialog.dismiss();
        // Returning false leaves the event unconsumed, so other handlers on the view still receive
        // it; any event action triggers the steps above.
        return false;
    }
}
