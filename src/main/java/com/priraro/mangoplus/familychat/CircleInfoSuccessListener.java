/*
 * Handles a successful circle-info request: it closes the progress dialog, logs the raw response,
 * posts an empty message so CircleInfoRefreshHandler redraws the member list, and then passes the
 * constructor's members list to addMembers.
 */
package com.priraro.mangoplus.familychat;

import java.util.List;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.Listener;

class CircleInfoSuccessListener implements Listener<String> {
	final ChatCircleInfoActivity activity;
	final CircleProgressDialog dialog;
	final List members;

	CircleInfoSuccessListener(final ChatCircleInfoActivity activity,
			final CircleProgressDialog dialog, final List members) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.members = members;
	}

	/**
	 * 数据请求成功回调
	 * 
	 * @param jsonStr
	 *            服务器返回的json字符串
	 */
	public void onJsonSuccess(final String jsonStr) {
		dialog.dismiss();
		LogUtils.info("jdoe",
				"ChatCircleInfoActivity.java httpJsonSuccessed jsonStr = "
						+ jsonStr);

		// The response text is only logged; the members handed to addMembers come from the
		// constructor, not from jsonStr.
		activity.handler.sendEmptyMessage(0);

		activity.addMembers(members);
	}

	@Override
	public void onResponse(String jsonObj) {
		onJsonSuccess(jsonObj);

	}

}
