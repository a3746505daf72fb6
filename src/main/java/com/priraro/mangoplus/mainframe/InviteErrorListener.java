/*
 * Error side of an invite request from the message center: it shows the error message as a short
 * toast using the adapter's context and dismisses the progress dialog, so the row is left
 * unchanged.
 */
package com.priraro.mangoplus.mainframe;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

class InviteErrorListener
		implements ErrorListener {

	final MessageCenterAdapter adapter;
	final CircleProgressDialog dialog;

	InviteErrorListener(MessageCenterAdapter adapter, CircleProgressDialog progressDialog) {
		this.adapter = adapter;
		this.dialog = progressDialog;
	}

	public void onErrorResponse(VolleyError e, int code) {
		ToastUtils.showToast(this.adapter.getContext(), e.getMessage(), "s");
		this.dialog.dismiss();
	}
}
