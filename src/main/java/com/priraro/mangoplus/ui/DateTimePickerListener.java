/*
 * Callbacks for a date/time picker: live date and time changes, plus a final confirm or cancel.
 */
package com.priraro.mangoplus.ui;

public interface DateTimePickerListener {

    public void onConfirm();

    public void onCancel();

    public void onDateSelected(int year, int month, int day);

    public void onTimeSelected(int hour, int minute);

}
