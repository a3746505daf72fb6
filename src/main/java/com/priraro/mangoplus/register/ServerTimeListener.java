/*
 * Reads the server-time response, converts its t field to an int, integer-divides it by 60 and
 * passes the result as a string to RegisterSetInfoActivity.submitRegistration.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.Response;

import com.priraro.mangoplus.beans.http.account.NowResponse;
import com.priraro.mangoplus.utils.LogUtils;

class ServerTimeListener  implements Response.Listener {
	
	final RegisterSetInfoActivity activity;
	
	ServerTimeListener(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		handleServerTime((String) response);
	}

	public void handleServerTime(String jsonStr) {   		
		NowResponse response = (NowResponse) JsonObjectUtil.parseJson(jsonStr, NowResponse.class);
		
	// Integer division drops the remainder, so "1234567" gives 20576.
	int	time = StringTools.getInt(response.t, 0)/60;
	String	s = String.valueOf(time);
		
	activity.submitRegistration(s);
	
		LogUtils.info("xx",
				"LogInActivity.java getServiceUnixTime httpJsonSuccessed jsonStr = " + jsonStr+", t = "+response.t+", s = , time = "+time);
	}
}
