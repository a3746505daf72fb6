/*
 * When the V2 phone screen's request succeeds, this opens RegisterCaptchaActivityV2. The response
 * is cast to String but not otherwise used. The phone screen is not finished, so it stays beneath.
 */
package com.priraro.mangoplus.register;

import android.content.Intent;

import org.bugaxx.volley.Response.Listener;

class RegisterPhoneV2SuccessListener implements Listener {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2SuccessListener(RegisterPhoneActivityV2 activity) {
        this.activity = activity;
    }

    public void openCaptchaActivity(String response) {
        Intent intent = new Intent(this.activity, RegisterCaptchaActivityV2.class);
        this.activity.startActivity(intent);
    }

    public void onResponse(Object response) {
        openCaptchaActivity((String) response);
    }
}
