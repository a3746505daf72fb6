/*
 * Adapts the platform DatePicker change event to DateTimePickerListener, passing year, month and
 * day through unchanged.
 */
package com.priraro.mangoplus.ui;

import android.widget.DatePicker;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

    final CircleDialog dialog;

    final DateTimePickerListener listener;

    DatePickerChangeListener(CircleDialog dialog, DateTimePickerListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so January arrives here as 0.
        listener.onDateSelected(year,monthOfYear, dayOfMonth);
    }

}
