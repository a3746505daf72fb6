/*
 * Success callback for the verification-code request; onResponse casts the response object to
 * String and forwards it to handleResponse.
 */
package com.priraro.mangoplus.personalinfo;

import org.bugaxx.volley.Response.Listener;

class VerifyCodeListener implements Listener {
    final PersonalInfoPhoneActivity activity;

    VerifyCodeListener(final PersonalInfoPhoneActivity activity) {
        this.activity = activity;
    }

    public void handleResponse(String response) {
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }
}
