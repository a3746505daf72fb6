/*
 * Forwards a failed member-batch request to the login callback as a failure carrying the error's
 * message; with a null callback the failure goes unreported.
 */
package com.priraro.mangoplus.login;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

/**
 * 处理发送请求圈成员失败后的错误
 */
final class CircleMemberBatchErrorListener implements Response.ErrorListener {
    final LoginCallback callback;
    CircleMemberBatchErrorListener(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error, int i) {
        if (callback!= null) {
            callback.onFailure(error.getMessage());
        }
    }
}
