package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class RegisterPhoneErrorListener implements ErrorListener {
	final RegisterPhoneActivity activity;

	RegisterPhoneErrorListener(RegisterPhoneActivity paramRegisterPhoneActivity) {
		this.activity = paramRegisterPhoneActivity;
	}

	/**
	 * resetCaptchaButton runs first, then a toast shows the status code and message, and both are
	 * logged.
	 */
	public void onErrorResponse(VolleyError paramVolleyError, int paramInt) {
		this.activity.resetCaptchaButton();
		this.activity.showToast(paramInt, paramVolleyError.getMessage());
		LogUtils.info(
				"dev",
				"getVerifyCode() httpJsonFail code = " + paramInt
						+ ", msgErr = " + paramVolleyError.getMessage());
	}
}
