/*
 * Error side of the housework list request. It does nothing, so a failed fetch leaves the current
 * list as it is.
 */
package com.priraro.mangoplus.myfamily;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class HouseworkListErrorListener implements ErrorListener {
	final HouseworkActivity activity;

	HouseworkListErrorListener(HouseworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error, int status) {

	}
}
