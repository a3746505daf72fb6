package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

/**
 * Ignores the result string and, once the reminder settings are saved, opens the waypoint given
 * at construction for editing.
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
        activity.enterEditMode(waypointList);
    }
}
