/*
 * Handles a failed request on the phone screen. It restores the captcha button through
 * resetCaptchaButton, shows a toast with the status code and the error message, and logs both.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class RegisterPhoneErrorListener implements ErrorListener {
	final RegisterPhoneActivity activity;

	RegisterPhoneErrorListener(RegisterPhoneActivity activity) {
		this.activity = activity;
	}

	public void onErrorResponse(VolleyError error, int code) {
		this.activity.resetCaptchaButton();
		this.activity.showToast(code, error.getMessage());
		LogUtils.info(
				"dev",
				"getVerifyCode() httpJsonFail code = " + code
						+ ", msgErr = " + error.getMessage());
	}
}
