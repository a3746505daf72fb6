/*
 * Fills RegisterCaptchaActivityV2's captcha field from the "sms" preference whenever the observed
 * content changes; that is the key where SMSBroadcastReceiver stores a code it extracted.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.PreferenceHelper;

class CaptchaSmsObserver extends ContentObserver {
	final RegisterCaptchaActivityV2 activity;
	
	CaptchaSmsObserver(RegisterCaptchaActivityV2 activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		String sms = PreferenceHelper.getInstance().getStringOrEmpty(activity, "sms");
		activity.captchaInput.setText(sms);
		// The cursor moves to index 3 only for text longer than four characters; shorter text
		// keeps the position setText leaves.
		if (sms.length() > 4) {
			activity.captchaInput.setSelection(3);
		}
	}

}
