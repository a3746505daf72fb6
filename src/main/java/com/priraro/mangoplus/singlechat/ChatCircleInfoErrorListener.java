/*
 * Network error callback for the circle info request: it closes the progress dialog given at
 * construction and logs the error message.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class ChatCircleInfoErrorListener implements Response.ErrorListener{
		final SingleChatCircleInfoActivity activity;
		final CircleProgressDialog progDialog;
		ChatCircleInfoErrorListener(SingleChatCircleInfoActivity activity,
				CircleProgressDialog progDialog) {
			this.activity = activity;
			this.progDialog = progDialog;
		}
		@Override
		public void onErrorResponse(VolleyError msgErr, int code) {
			// Dismissed first so the spinner does not stay up after a failed request.
			progDialog.dismiss();
			LogUtils.info("chatlog", "ChatCircleInfoActivity.java httpJsonFail msgErr = "+msgErr.getMessage());
		}
		
	}
