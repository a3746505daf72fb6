/*
 * When the tels-in-circle request fails, shows a short toast asking to retry later and dismisses
 * the activity's loading dialog if it is showing; the contacts screen is not opened.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.widget.Toast;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {

	private final ContactsLoadedHandler handler;

	NetworkErrorListener(ContactsLoadedHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onErrorResponse(VolleyError error, int timeoutMillis) {
		Toast.makeText(this.handler.activity,
				"网络不稳定，请稍后重试", Toast.LENGTH_SHORT)
				.show();
		if (this.handler.activity.loadingDialog != null
				&& this.handler.activity.loadingDialog.isShowing()) {
			this.handler.activity.loadingDialog.dismiss();
		}
	}
}
