package com.priraro.mangoplus.register;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

/**
 * Error listener for RegisterPhoneActivityV2. It toasts and logs the status code and message, and
 * leaves the captcha button as it is.
 */
class RegisterPhoneV2ErrorListener implements ErrorListener {
  final RegisterPhoneActivityV2 activity;

  RegisterPhoneV2ErrorListener(RegisterPhoneActivityV2 paramRegisterPhoneActivityV2) {
    this.activity = paramRegisterPhoneActivityV2;
  }

  public void onErrorResponse(VolleyError paramVolleyError, int paramInt) {
    this.activity.showToast(paramInt, paramVolleyError.getMessage());
    LogUtils.info(
        "dev",
        "getVerifyCode() httpJsonFail code = " + paramInt + ", msgErr = "
            + paramVolleyError.getMessage());
  }
}
