/*
 * Logs a failed login request and passes the error's message to the callback's failure method.
 * Unlike the later listeners it has no null check, so callback must be non-null.
 */
package com.priraro.mangoplus.login;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

/**
 * 处理发送登录请求失败后的错误
 */
final class LoginErrorListener implements Response.ErrorListener {

    final LoginCallback callback;
    LoginErrorListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error, int stateCode) {
        LogUtils.error(SdkLogin.TAG, "SdkLogin.java onErrorResponse error = " + error.getMessage());
        callback.onFailure(error.getMessage());
    }
}
