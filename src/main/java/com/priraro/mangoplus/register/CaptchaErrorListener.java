/*
 * Handles a failed captcha-check request for RegisterCaptchaActivityV2. It closes the loading
 * dialog, shows a toast with the error code and error.toString(), and logs the code with
 * error.getMessage().
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

class CaptchaErrorListener implements Response.ErrorListener{
	final RegisterCaptchaActivityV2 activity;
	final CircleProgressDialog loadingDialog;
	
	CaptchaErrorListener(RegisterCaptchaActivityV2 activity, CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onErrorResponse(VolleyError error, int errorCode) {
		// The dialog is dismissed only while the activity is not finishing, so an error that
		// arrives after the screen closes does not touch its window; a null dialog is skipped.
		if (loadingDialog != null && !activity.isFinishing()) {
			loadingDialog.dismiss();
		}
		activity.showToast(errorCode, error.toString());
		LogUtils.info("lixi",
				"RegisterCaptchaActivityV2.java checkCaptcha() httpJsonFail code = " + errorCode + ", msgErr = " + error.getMessage());
	}

}
