/*
 * Runs LogInActivity's screen flow on the activity's handler, chosen by message code. Code 1 picks
 * between the guide pages and the login layout, 2001 opens the main frames after a successful
 * login, and 2002 reports a failure. LogInCallback posts 2001 and 2002, and UnixTimeErrorListener
 * also posts 2002.
 */
package com.priraro.mangoplus.mainframe;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

class LogInHandler extends Handler {

	final LogInActivity activity;

	LogInHandler(LogInActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1:
				// The first run stores the flag as true and shows the guide. Later runs go
				// straight to showLoginLayout.
				if (PreferenceHelper.getInstance().getBoolean2(this.activity, "isFirst")) {
					this.activity.showLoginLayout(null, null);
				} else {
					// The flag is written before the guide is built, so leaving the guide early
					// still counts as the first run.
					PreferenceHelper.getInstance().put(this.activity, Boolean.valueOf(true), "isFirst");
					this.activity.setContentView(R.layout.help);
					this.activity.initGuidePages();
					this.activity.guidePager.setAdapter(new GuidePagerAdapter(this.activity));
					this.activity.guidePager.setOnPageChangeListener(new GuidePageChangeListener(this.activity));
				}
				break;
			case 2001:
				this.activity.startMainFrames(null);
				// A finishing activity or a null dialog skips the dismiss.
				if (!this.activity.isFinishing() && this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				}
				break;
			case 2002:
				LogUtils.info(LogInActivity.TAG, "LogInActivity.java case FAILHTTP");
				String result = (String) message.obj;
				// An empty failure text shows no toast; the progress dialog is dismissed either way.
				if (!TextUtils.isEmpty(result)) {
					LogUtils.info(LogInActivity.TAG, "LogInActivity.java case FAILHTTP showToast(result)");
					this.activity.showToast(result);
				}
				// UnixTimeErrorListener sets progressDialog to null before it posts 2002, so in
				// that case this check skips the dismiss.
				if (!this.activity.isFinishing() && this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				}
		}

	}
}
