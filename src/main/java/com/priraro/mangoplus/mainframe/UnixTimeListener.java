/*
 * Parses the server time reply, divides its t field by 60 and passes the result as a string to
 * LogInActivity.enter, then logs the raw reply, t and the derived value.
 */
package com.priraro.mangoplus.mainframe;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.Response.Listener;

import com.priraro.mangoplus.beans.http.account.NowResponse;
import com.priraro.mangoplus.utils.LogUtils;

class UnixTimeListener implements Listener {

	final LogInActivity activity;

	UnixTimeListener(LogInActivity activity) {
		this.activity = activity;
	}

	public void handleTimeResponse(String timeResp) {
		NowResponse nowResp = (NowResponse) JsonObjectUtil.parseJson(timeResp, NowResponse.class);
		// Integer division truncates, so a t of 125 gives 2; the fallback 0 given to getInt yields
		// 0.
		int temp = StringTools.getInt(nowResp.t, 0).intValue() / 60;
		this.activity.enter(String.valueOf(temp));
		LogUtils.info(LogInActivity.TAG, "LogInActivity.java getServiceUnixTime httpJsonSuccessed jsonStr = " + timeResp + ", t = "
				+ nowResp.t + ", time = " + temp);
	}

	public void onResponse(Object response) {
		this.handleTimeResponse((String) response);
	}
}
