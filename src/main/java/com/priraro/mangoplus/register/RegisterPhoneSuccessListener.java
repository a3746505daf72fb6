/*
 * Success listener for the phone screen's request. onResponse casts the response to String and
 * hands it to onRegisterPhoneSuccess, which takes no action.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response.Listener;

class RegisterPhoneSuccessListener implements Listener {
	final RegisterPhoneActivity activity;

	RegisterPhoneSuccessListener(RegisterPhoneActivity activity) {
		this.activity = activity;
	}

	public void onRegisterPhoneSuccess(String response) {
	}

	public void onResponse(Object response) {
		onRegisterPhoneSuccess((String) response);
	}
}
