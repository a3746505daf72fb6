/*
 * Error handler for the way-point request; its only effect is a debug log of the error message
 * under the "hk" tag.
 */
package com.priraro.mangoplus.location;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class WayPointsErrorListener implements Response.ErrorListener {
    final MapFragment mapFragment;

    WayPointsErrorListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int i) {
        // getMessage may be null, which string concatenation logs as the text "null".
        LogUtils.debug("hk", "CoordinateCircleContainerActivity::hmGetAllWayPointsReq--->msgErr" + volleyError.getMessage());
        if (!this.mapFragment.isActivityFinishing()) {
        }
    }
}
