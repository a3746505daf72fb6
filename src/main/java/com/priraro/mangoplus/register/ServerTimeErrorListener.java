/*
 * Error callback for the server-time request made by RegisterSetInfoActivity.requestServerTime. It
 * logs the code and message and shows the message as a toast; submitRegistration is not called, so
 * the login step does not run.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class ServerTimeErrorListener implements Response.ErrorListener {
	final RegisterSetInfoActivity activity;
	
	ServerTimeErrorListener(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error, int errorCode) {
		LogUtils.error(
				"xx",
				"LogInActivity.java getServiceUnixTime httpJsonFail msgErr = " + error.getMessage() + ", code = " + errorCode);
		ToastUtils.showToast(activity, error.getMessage(), "s");
	}

}
