package com.priraro.mangoplus.utils;

import android.content.Context;
import android.os.Vibrator;

import com.priraro.mangoplus.app.KidWatchApplication;

public class VibrateUtil {
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * One short buzz, e.g. when a code is scanned or a message arrives.
	 */
	public static void vibrate() {
		Vibrator vibrator = (Vibrator) KidWatchApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (null != vibrator) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
