/*
 * Error callback for creating a single-chat circle: it closes the progress dialog, clears the
 * fragment's clicked circle id and logs the error message.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CircleCreateErrorListener implements Response.ErrorListener{
		final SingleIMFragment fragment;
		final CircleProgressDialog progDialog;
		CircleCreateErrorListener(SingleIMFragment fragment, CircleProgressDialog progDialog) {
			this.fragment = fragment;
			this.progDialog = progDialog;
		}
		@Override
		public void onErrorResponse(VolleyError msgErr, int code) {
			progDialog.dismiss();
			// The success listener sets this to the new circle's id; a failure resets it to the
			// empty string.
			fragment.clickedCircleId = "";
			LogUtils.info("chatlog", "SingleIMFragment.java createSingleChatCircle httpJsonFail msgErr = "+msgErr.getMessage());
		}
		
	}
