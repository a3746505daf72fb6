/*
 * Error callback for a map-screen request; failures are dropped with no message, log or state
 * change.
 */
package com.priraro.mangoplus.location;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class MapErrorListener implements Response.ErrorListener {
    final MapFragment mapFragment;

    MapErrorListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {

    }
}
