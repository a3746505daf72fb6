/*
 * Handles a failed server time request for LogInActivity. It tears down and clears the progress
 * dialog, logs the error, and posts message 2002 with the error text to the activity's handler. It
 * then shows a network-unavailable toast.
 */
package com.priraro.mangoplus.mainframe;

import android.os.Message;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class UnixTimeErrorListener implements ErrorListener {

	final LogInActivity activity;

	UnixTimeErrorListener(LogInActivity activity) {
		this.activity = activity;
	}

	public void onErrorResponse(VolleyError error, int e) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog.cancel();
			// With the field null, LogInHandler skips its own dismiss when it handles the 2002
			// message posted below.
			this.activity.progressDialog = null;
		}

		LogUtils.error(LogInActivity.TAG, "LogInActivity.java getServiceUnixTime httpJsonFail msgErr = " + error.getMessage());
		Message msg = Message.obtain(this.activity.handler, 2002);
		msg.obj = error.getMessage();
		msg.sendToTarget();
		ToastUtils.showToast(this.activity, this.activity.getString(R.string.network_unavailable), "s");
	}
}
