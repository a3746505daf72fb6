/*
 * Error callback for the circle update request; it only logs the error message, ignores the code,
 * and leaves stored circle data untouched.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CircleUpdateErrorListener implements Response.ErrorListener {

    final NotifyCircleCmdPackage owner;

    CircleUpdateErrorListener(NotifyCircleCmdPackage owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error,int code) {
        LogUtils.info("lixi", "NotifyCircleCmdPackage.java getUpdateNumberAndInfo httpJsonFail msgErr = " + error.getMessage());
    }
}
