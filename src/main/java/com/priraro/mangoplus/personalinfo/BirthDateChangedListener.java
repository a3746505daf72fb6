/*
 * Keeps PersonalInfoActivity.birthday as a zero-padded yyyy-MM-dd string as the date picker moves;
 * the picker's zero-based month is shifted, so year 2020, month 0, day 5 gives 2020-01-05.
 */
package com.priraro.mangoplus.personalinfo;

import android.widget.DatePicker;

class BirthDateChangedListener implements DatePicker.OnDateChangedListener {
    final PersonalInfoActivity activity;

    BirthDateChangedListener(final PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        this.activity.birthday = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
    }
}
