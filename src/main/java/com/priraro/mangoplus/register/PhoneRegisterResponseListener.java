/*
 * Parses a phone-registration response into LoginResponse and, on success, stores the session
 * token, user id, home host and both ports in preferences. A response that does not parse shows a
 * data error and closes the loading dialog.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

import com.priraro.mangoplus.beans.http.account.LoginResponse;

class PhoneRegisterResponseListener implements Response.Listener {
	final NextStepRegisterPhoneActivity activity;
	
	PhoneRegisterResponseListener(NextStepRegisterPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		handlePhoneRegister((String) response);
	}
	
	public void handlePhoneRegister(String jsonStr) {   		
		LoginResponse data = (LoginResponse)JsonObjectUtil.parseJson(jsonStr, LoginResponse.class);
		
		if(null != data) {	
			String token = data.token;
			String userId = data.user_id;
			String homeIp = data.home_host;
			int tcpPort = data.tcp_port;
			int httpPort = data.http_port;
			
			// Values and keys are paired by position, so both arrays must keep the same order; the
			// int ports are boxed into the Object array.
			com.priraro.mangoplus.utils.PreferenceHelper.getInstance().putAll(activity,
					new Object[] {token, userId, homeIp, tcpPort, httpPort},
					new String[] {"token", "user_id",
					"home_ip", "home_tcp_port", "home_http_port"});
		} else {
			activity.showDataError();
			activity.loadingDialog.dismiss();
		}
	}

}
