/*
 * On a successful check-in reply, closes the progress dialog, shows a fixed toast and finishes the
 * check-in activity; onResponse only forwards the reply to onCheckInSuccess.
 */
package com.priraro.mangoplus.location;

import org.bugaxx.volley.Response;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

class CheckInSuccessListener implements Response.Listener<String> {
    final CheckInActivity checkInActivity;
    final CircleProgressDialog dialog;

    CheckInSuccessListener(CheckInActivity checkInActivity, CircleProgressDialog dialog) {
        this.checkInActivity = checkInActivity;
        this.dialog = dialog;
    }

    /**
     * The reply body is not read, so any reply that reaches this listener counts as a completed
     * check-in.
     */
    public void onCheckInSuccess(String result) {
        dialog.dismiss();
        ToastUtils.showToast(checkInActivity.getApplicationContext(), "位置已发送", "s");
        checkInActivity.finish();
    }

    @Override
    public void onResponse(String result) {
        onCheckInSuccess(result);
    }
}
