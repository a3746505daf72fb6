/*
 * On click, builds a feedback request from the stored user id and token plus the edit box's text,
 * and queues it on the activity's request queue. The success and error listeners, both given this
 * listener, close the activity with result 1 or 2.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.view.View;

import com.priraro.mangoplus.beans.http.needlogin.FeedbackReq;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;
	
	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		FeedbackReq req = new FeedbackReq();
		req.user_id = req.getUserId(activity);
		req.token = req.getToken(activity);
		req.content = activity.feedbackEditText.getText().toString();
		JsonObjectRequest request = new JsonObjectRequest(req.getUrlPath(), req.toJson(),
				new FeedbackSuccessListener(this), new FeedbackErrorListener(this));
		activity.requestQueue.add(request);
	}
}
