/*
 * Handles a failed waypoint-creation request. It logs a fixed message, closes the progress dialog
 * if the activity is not finishing, then shows the network-unavailable toast; the error's own
 * message is not logged.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CreateWayPointErrorListener implements Response.ErrorListener {
    final CoordinateCircleActivity activity;
    final CircleProgressDialog dialog;

    CreateWayPointErrorListener(CoordinateCircleActivity activity, CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        LogUtils.debug("hk", "createWayPointsReq--->httpJsonFail");
        // Skipping dismiss on a finishing activity avoids touching a dialog whose window may
        // already be gone.
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.network_unavailable), "s");
    }
}
