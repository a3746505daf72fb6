/*
 * Error listener for a venue overtime request. It only stores its receiver, and any error it gets
 * is ignored.
 */
package com.priraro.mangoplus.mainframe.startgather;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class VenueOvertimeErrorListener implements ErrorListener {
	final VenueOvertimeBroadcastReceiver receiver;

	VenueOvertimeErrorListener(VenueOvertimeBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onErrorResponse(VolleyError error, int statusCode) {
	}
}
