/*
 * Error callback for the circle-info request; the body is empty, so a failure changes no stored
 * data and notifies nobody.
 */
package com.priraro.mangoplus.socket.packages;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CircleInfoErrorListener implements Response.ErrorListener {

    final NotifyCircleCmdPackage owner;

    CircleInfoErrorListener(NotifyCircleCmdPackage owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error,int code) {

    }
}
