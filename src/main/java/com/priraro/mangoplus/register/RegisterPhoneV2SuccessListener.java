package com.priraro.mangoplus.register;

import android.content.Intent;

import org.bugaxx.volley.Response.Listener;

/**
 * On a successful response this opens RegisterCaptchaActivityV2. The response string itself is not
 * read.
 */
class RegisterPhoneV2SuccessListener implements Listener {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2SuccessListener(RegisterPhoneActivityV2 paramRegisterPhoneActivityV2) {
        this.activity = paramRegisterPhoneActivityV2;
    }

    public void openCaptchaActivity(String paramString) {
        Intent localIntent = new Intent(this.activity, RegisterCaptchaActivityV2.class);
        this.activity.startActivity(localIntent);
    }

    public void onResponse(Object paramObject) {
        openCaptchaActivity((String) paramObject);
    }
}
