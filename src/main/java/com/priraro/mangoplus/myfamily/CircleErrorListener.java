/*
 * Handles a failed circle request by logging the error message under the activity's tag, closing
 * the progress dialog and showing the network-unavailable toast.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CircleErrorListener implements Response.ErrorListener {
    final CoordinateCircleActivity activity;
    final CircleProgressDialog dialog;

    CircleErrorListener(CoordinateCircleActivity activity, CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        LogUtils.debug(CoordinateCircleActivity.TAG, error.getMessage());
        // The dialog is dismissed only while the activity is still alive, because a dialog whose
        // activity is finishing may no longer be attached to a window.
        if(activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.network_unavailable), "s");
    }
}
