/*
 * Collects a picked date and time into display strings on the gather activity and into a shared
 * Calendar. On confirm, it accepts the pick only if it is later than the current moment.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.DateTimePickerListener;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.Calendar;

/**
 * 时间选择监听器
 */
class GatherTimePickerListener implements DateTimePickerListener {
	final GatherActivity activity;
	final Calendar calendar;

	GatherTimePickerListener(GatherActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onConfirm() {
		// Only year, month, day, hour and minute are set by this listener, so seconds and
		// milliseconds keep their earlier values.
		if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
			activity.timeText.setTextColor(0xff333333);
			activity.timeText.setText(activity.selectedDate + " " + activity.selectedTime);
		} else {
			// A time that is not in the future resets the label to the grey placeholder and shows
			// an error toast.
			activity.timeText.setTextColor(0xff999999);
			activity.timeText.setText(activity.getString(R.string.gather_time));
			ToastUtils.showToast(activity, activity.getString(R.string.set_remind_time_err), "s");
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDateSelected(int year, int month, int dayOfMonth) {
		// Calendar months start at 0, so month is shifted for display: month 0 and day 5 format as
		// 01-05.
		activity.selectedDate = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	@Override
	public void onTimeSelected(int hour, int minute) {
		// HOUR_OF_DAY is the 24-hour field, so hour 9 and minute 5 give 09:05.
		activity.selectedTime = String.format("%02d:%02d", hour, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
	}
}
