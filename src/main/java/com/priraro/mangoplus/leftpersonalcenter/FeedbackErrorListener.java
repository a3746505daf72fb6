/*
 * Handles a failed feedback request. It logs the error message, sets result code 2 and finishes
 * the activity reached through the submit listener that created it.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class FeedbackErrorListener implements Response.ErrorListener {
	final FeedbackSubmitListener owner;
	
	FeedbackErrorListener(FeedbackSubmitListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError error, int responseCode) {
		LogUtils.info("111", error.getMessage());
		owner.activity.setResult(2);
		owner.activity.finish();
	}
}
