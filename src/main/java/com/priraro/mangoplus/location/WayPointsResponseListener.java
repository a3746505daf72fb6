/*
 * Success handler for the way-point request: it logs the raw response, passes it to the fragment
 * to sync way points, then clears the radius overlays.
 */
package com.priraro.mangoplus.location;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;

class WayPointsResponseListener implements Response.Listener {
    final MapFragment mapFragment;

    WayPointsResponseListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void handleAllWayPoints(String str) {
        LogUtils.debug("hk", "CoordinateCircleContainerActivity::hmGetAllWayPointsReq--->" + str);
        // The sync runs before the overlays are cleared, so syncWayPoints works with the old
        // overlays still present.
        this.mapFragment.syncWayPoints(str);
        this.mapFragment.clearRadiusOverlays();
    }

    @Override
    public void onResponse(Object obj) {
        handleAllWayPoints((String) obj);
    }
}
