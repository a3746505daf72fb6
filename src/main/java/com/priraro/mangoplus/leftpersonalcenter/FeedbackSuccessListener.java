/*
 * Runs after a successful feedback submit. It sets result code 1, clears the text box, finishes
 * the activity and reports an analytics event. onResponse passes the response on as a String.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.Response;

class FeedbackSuccessListener implements Response.Listener {
	final FeedbackSubmitListener owner;
	
	FeedbackSuccessListener(FeedbackSubmitListener owner) {
		this.owner = owner;
	}
	
	public void onSuccess(String response) {
		owner.activity.setResult(1);
		owner.activity.feedbackEditText.setText("");
		owner.activity.finish();
		MobclickAgent.onEvent(owner.activity, "feedbackPageFinishEvent");
	}
	
	@Override
	public void onResponse(Object response) {
		onSuccess((String) response);
	}
}
