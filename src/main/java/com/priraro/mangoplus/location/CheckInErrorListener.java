/*
 * Handles a failed check-in request by showing a fixed toast through the activity's application
 * context and closing the progress dialog that was opened for the request.
 */
package com.priraro.mangoplus.location;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

class CheckInErrorListener implements Response.ErrorListener {
    final CheckInActivity checkInActivity;
    final CircleProgressDialog dialog;

    CheckInErrorListener(CheckInActivity checkInActivity, CircleProgressDialog dialog) {
        this.checkInActivity = checkInActivity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {
        // The error and code are not inspected, so every failure shows the same message.
        ToastUtils.showToast(checkInActivity.getApplicationContext(), "签到未完成", "s");
        dialog.dismiss();
    }
}
