/*
 * Adapts TimePicker change events to DateTimePickerListener, passing hour and minute straight
 * through.
 */
package com.priraro.mangoplus.ui;

import android.widget.TimePicker;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {

    final CircleDialog dialog;

    final DateTimePickerListener listener;

    TimePickerChangeListener(CircleDialog dialog, DateTimePickerListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay is always 0 to 23, whatever the picker's 12/24-hour display.
        listener.onTimeSelected(hourOfDay, minute);
    }

}
