package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response.Listener;

/**
 * Success listener for the phone registration request. The response string is passed through but
 * never read.
 */
class RegisterPhoneSuccessListener implements Listener {
	final RegisterPhoneActivity activity;

	RegisterPhoneSuccessListener(RegisterPhoneActivity paramRegisterPhoneActivity) {
		this.activity = paramRegisterPhoneActivity;
	}

	public void onRegisterPhoneSuccess(String paramString) {
	}

	public void onResponse(Object paramObject) {
		onRegisterPhoneSuccess((String) paramObject);
	}
}
