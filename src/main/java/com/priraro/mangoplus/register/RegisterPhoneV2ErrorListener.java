/*
 * Error handler for the V2 phone screen's request. It shows a toast with the status code and the
 * error message, then logs both. Unlike RegisterPhoneErrorListener, it leaves the captcha button
 * as it is.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class RegisterPhoneV2ErrorListener implements ErrorListener {
  final RegisterPhoneActivityV2 activity;

  RegisterPhoneV2ErrorListener(RegisterPhoneActivityV2 activity) {
    this.activity = activity;
  }

  public void onErrorResponse(VolleyError error, int code) {
    this.activity.showToast(code, error.getMessage());
    LogUtils.info(
        "dev",
        "getVerifyCode() httpJsonFail code = " + code + ", msgErr = "
            + error.getMessage());
  }
}
