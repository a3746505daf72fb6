/*
 * Handles a failed member-delete request: it closes the progress dialog, logs the error with the
 * HTTP code and the activity's userId, and shows the error message as a toast. The local member
 * list and database are not touched.
 */
package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class DeleteMemberErrorListener implements ErrorListener {

	final ChatCircleInfoActivity activity;
	final CircleProgressDialog dialog;

	DeleteMemberErrorListener(final ChatCircleInfoActivity activity,
			final CircleProgressDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onDeleteError(final VolleyError msgErr, final int code) {
		dialog.dismiss();
		LogUtils.info("jdoe", "httpJsonFail msgErr = "
				+ msgErr.getMessage() + ", code = " + code
				+ ", user_id = " + activity.userId);
		ToastUtils.showToast(activity,
				msgErr.getMessage(), "s");
	}

	@Override
	public void onErrorResponse(VolleyError jsonObj, int code) {
		onDeleteError(jsonObj, code);

	}

}
