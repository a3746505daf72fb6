/*
 * Builds the check-update JSON request from CheckUpdateRequest on a pool thread and hands it to
 * the checker's Volley queue. Replies go to UpdateResponseListener and failures to
 * UpdateErrorListener.
 */
package com.priraro.mangoplus.update;

import com.priraro.mangoplus.beans.http.account.CheckUpdateRequest;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

class UpdateRequestRunnable implements Runnable {
	
	final UpdateChecker checker;
	
	UpdateRequestRunnable(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		// 初始化版本更新请求
		CheckUpdateRequest checkUpdateRequest = new CheckUpdateRequest();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(checkUpdateRequest.getUrl(),
				checkUpdateRequest.toJson(), new UpdateResponseListener(this),
				new UpdateErrorListener(this));
		checker.requestQueue.add(jsonRequest);
	}
}
