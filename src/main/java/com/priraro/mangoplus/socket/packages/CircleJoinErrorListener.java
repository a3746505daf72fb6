/*
 * Error callback for the circle-join request; the body is empty, so a failed join saves nothing
 * and sends no broadcast.
 */
package com.priraro.mangoplus.socket.packages;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CircleJoinErrorListener implements Response.ErrorListener {

    final NotifyCircleCmdPackage owner;

    CircleJoinErrorListener(NotifyCircleCmdPackage owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error,int code) {

    }
}
