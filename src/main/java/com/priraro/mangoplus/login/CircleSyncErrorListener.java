/*
 * Logs the failure of the circle sync request and reports it to the login callback with the
 * error's message; when the callback is null only the log entry remains.
 */
package com.priraro.mangoplus.login;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

/**
 * 处理发送圈子同步请求失败后的错误
 */
final class CircleSyncErrorListener implements Response.ErrorListener {

    final LoginCallback callback;
    CircleSyncErrorListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error, int i) {
        LogUtils.error(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser, httpJsonFail, error : " + error.getMessage());
        if (callback != null) {
            callback.onFailure(error.getMessage());
        }
    }
}
