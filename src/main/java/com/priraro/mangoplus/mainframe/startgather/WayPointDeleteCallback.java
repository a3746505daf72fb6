/*
 * Confirmation callback for deleting one gathering shown in AllGatherActivity. It keeps the
 * activity, a ready DeleteWaypointReq and the list item. On confirm it posts the request to the
 * activity's queue with listeners that reach all three through this callback. Cancelling does
 * nothing.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.beans.http.needlogin.DeleteWaypointReq;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

class WayPointDeleteCallback implements ConfirmCancelCallback {
    final AllGatherActivity activity;
    final DeleteWaypointReq request;
    final WayPointListVo waypoint;

    WayPointDeleteCallback(AllGatherActivity activity, DeleteWaypointReq request, WayPointListVo waypoint) {
        this.activity = activity;
        this.request = request;
        this.waypoint = waypoint;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String text) {
        activity.loadingDialog.show();
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(request.getUrlPath(), request.toJson(),
                new WayPointDeleteResponseListener(this), new WayPointDeleteErrorListener(this));
        activity.requestQueue.add(jsonObjRequest);
        activity.loadingDialog.dismiss();
    }
}
