/*
 * Error callback for removing a circle member: it closes the progress dialog, logs the message,
 * code and the activity's user id, and shows the error as a toast.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class DeleteCircleMemberErrorListener implements Response.ErrorListener {
		final SingleChatCircleInfoActivity activity;
		final CircleProgressDialog progDialog;
		
		DeleteCircleMemberErrorListener(SingleChatCircleInfoActivity activity,
				CircleProgressDialog progDialog) {
			this.activity = activity;
			this.progDialog = progDialog;
		}

		@Override
		public void onErrorResponse(VolleyError msgErr, int code) {
			progDialog.dismiss();
			LogUtils.info("chatlog", "httpJsonFail msgErr = " + msgErr.getMessage()
					+ ", code = " + code + ", user_id = " + activity.userId);
			// The toast text is the error's own message, with no fallback text.
			ToastUtils.showToast(activity, msgErr.getMessage(), "s");
		}
	}
