package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

/**
 * Ignores the result string and saves the waypoint given at construction.
 */
class WayPointSavedCallback implements ResultCallback {
    final CoordinateCircleActivity activity;
    final WayPointListVo waypointList;

    WayPointSavedCallback(CoordinateCircleActivity activity, WayPointListVo wileWayPointList) {
        this.activity = activity;
        this.waypointList = wileWayPointList;
    }

    @Override
    public void onResult(String result) {
        activity.saveWaypoint(waypointList);
    }
}
