/*
 * Logs a failed update request with its flag and message; no handler message is sent, so the user
 * sees no feedback.
 */
package com.priraro.mangoplus.update;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class UpdateErrorListener implements Response.ErrorListener {
	
	final UpdateRequestRunnable request;
	
	UpdateErrorListener(UpdateRequestRunnable request) {
		this.request = request;
	}

	@Override
	public void onErrorResponse(VolleyError error, int flag) {
		LogUtils.error(UpdateChecker.TAG, "UpdateRequestRunnable, httpJsonFail, code : " + flag + " msgErr : " + error.getMessage());
	}
}
