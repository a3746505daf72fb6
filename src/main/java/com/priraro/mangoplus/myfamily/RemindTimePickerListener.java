/*
 * Collects a reminder date and time from a picker into display strings on the activity and into a
 * shared Calendar. On confirm, the choice is accepted only if that Calendar lies in the future.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.DateTimePickerListener;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.Calendar;

class RemindTimePickerListener implements DateTimePickerListener {
	final CreateHouseworkActivity activity;
	final Calendar calendar;

	RemindTimePickerListener(CreateHouseworkActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged but printed
		// plus one: index 0 prints as 01 and index 11 as 12.
		activity.selectedDate = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	@Override
	public void onTimeSelected(int hour, int minute) {
		activity.selectedTime = String.format("%02d:%02d", hour, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
	}

	@Override
	public void onConfirm() {
		// A past or current time shows the not-set text and an error toast, leaving the selected
		// strings and Calendar fields as they were.
		if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
			activity.timeText.setText(activity.selectedDate + " " + activity.selectedTime);
		} else {
			activity.timeText.setText(activity.getString(R.string.not_set));
			ToastUtils.showToast(activity, activity.getString(R.string.set_remind_time_err), "s");
		}
	}
}
