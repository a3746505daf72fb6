/*
 * Processes the login outcome that RegisterRequestCallback posts for RegisterSetInfoActivity.
 * Message 2001 records the registerFinishEvent analytics event, opens MainFramesActivity and
 * closes refreshDialog; message 2002 shows the error text.
 */
package com.priraro.mangoplus.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.umeng.analytics.MobclickAgent;

class RegisterSetInfoHandler extends Handler {
	final RegisterSetInfoActivity activity;

	RegisterSetInfoHandler(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2001:
			MobclickAgent.onEvent(activity, "registerFinishEvent");
			Intent intent = new Intent(activity, MainFramesActivity.class);
			activity.startActivity(intent);
			activity.refreshDialog.dismiss();
			break;
		case 2002:
			String toast = (String) msg.obj;
			// A null or empty error leaves both the toast and the dialog untouched.
			if (toast != null && !"".equals(toast)) {
				activity.showToast(toast);
				if (activity.refreshDialog != null) {
					activity.refreshDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}
}
