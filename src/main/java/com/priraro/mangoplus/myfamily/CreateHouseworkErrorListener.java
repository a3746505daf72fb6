/*
 * When the create request fails, shows a toast whose text is only the numeric status code, then
 * closes the activity's progress dialog.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class CreateHouseworkErrorListener implements ErrorListener {
	final CreateHouseworkActivity activity;

	CreateHouseworkErrorListener(CreateHouseworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error, int status) {
		ToastUtils.showToast(activity, status + "", "s");
		activity.progressDialog.dismiss();
	}
}
