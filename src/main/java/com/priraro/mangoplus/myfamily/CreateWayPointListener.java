/*
 * Handles a successful waypoint creation. The response is parsed, and the created waypoint and the
 * circle's update time are stored locally. The new waypoint is then made current on the activity
 * and its detail is fetched.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.beans.http.needlogin.WayPointChangesResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class CreateWayPointListener implements Response.Listener {
    final CoordinateCircleActivity activity;
    final CircleProgressDialog dialog;

    CreateWayPointListener(CoordinateCircleActivity activity, CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        // The listener expects Volley to deliver the body as a String; any other type fails this
        // cast.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        LogUtils.debug("hk", "createWayPointsReq--->httpJsonSuccessed");
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        WayPointChangesResp resp = (WayPointChangesResp) JsonObjectUtil.parseJson(response, WayPointChangesResp.class);
        String createWayPointId = resp.created.getWaypoint_id();
        String updateTime = resp.update_time;
        WayPointListVo ww2 = resp.created;
        // The top-level update_time is copied onto the created waypoint before saving, so the
        // stored waypoint row and the circle's update-time record carry the same value.
        ww2.setUpdate_time(updateTime);
        DbService.saveWayPoint(ww2);
        WayPointUpdateTimeVo uu = new WayPointUpdateTimeVo();
        uu.setCircle_id(activity.circleId);
        uu.setUpdate_time(updateTime);
        DbService.saveWayPointUpdateTime(uu);

        // waypointId is set before fetchWaypointDetail so the activity already points at the new
        // waypoint while its detail loads.
        activity.waypointId = createWayPointId;
        activity.fetchWaypointDetail(createWayPointId, true, true);
    }
}
