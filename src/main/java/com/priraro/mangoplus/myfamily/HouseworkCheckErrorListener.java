/*
 * Error side of the delete check request. It does nothing, so a failed check leaves the housework
 * entry in place.
 */
package com.priraro.mangoplus.myfamily;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class HouseworkCheckErrorListener implements ErrorListener {
	final HouseworkSubmitCallback owner;

	HouseworkCheckErrorListener(HouseworkSubmitCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error, int status) {
	}
}
