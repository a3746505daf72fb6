/*
 * Handles a failed circle-info request by closing the progress dialog and logging the error
 * message. Nothing is shown to the user and the member list is left as it was.
 */
package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class CircleInfoErrorListener implements ErrorListener {

	final ChatCircleInfoActivity activity;
	final CircleProgressDialog dialog;

	CircleInfoErrorListener(final ChatCircleInfoActivity activity,
			final CircleProgressDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * 数据请求失败回调
	 * 
	 * @param msgErr
	 *            错误描述
	 * @param code
	 *            http code
	 */
	public void httpJsonFail(final VolleyError msgErr, final int code) {
		// The dialog is dismissed first, so the spinner goes away even though nothing else reacts
		// to the failure.
		dialog.dismiss();
		LogUtils.info("jdoe",
				"ChatCircleInfoActivity.java httpJsonFail msgErr = "
						+ msgErr.getMessage());
	}

	@Override
	public void onErrorResponse(VolleyError jsonObj, int code) {
		httpJsonFail(jsonObj, code);

	}

}
