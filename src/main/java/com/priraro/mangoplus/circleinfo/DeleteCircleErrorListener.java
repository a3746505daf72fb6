/*
 * Error callback for the delete-circle request. It closes the progress dialog while the activity
 * is still alive. For error code 100701 it still deletes the circle locally and leaves the screen,
 * as long as another circle remains. Any other error is shown as a toast with the error message.
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class DeleteCircleErrorListener implements Response.ErrorListener {

    final CircleInfoActivity activity;
    final CircleProgressDialog dialog;

    DeleteCircleErrorListener(CircleInfoActivity activity, CircleProgressDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int errorCode) {
	LogUtils.info("lixi",
		"CircleInfoActivity.java deleteCircle() httpJsonFail");
	// Dismissing the dialog of a finishing activity is skipped.
	if (activity != null && !activity.isFinishing()) {
	    dialog.dismiss();
	}
	if (errorCode == 100701) {
	    DbService.deleteCircle(activity.circle.getCircle_id());
	    // With exactly one circle left, the local row is deleted but the activity stays open and
	    // no result is set.
	    if (MainFramesActivity.circleItems.size() != 1) {
		Intent intent = new Intent();
		intent.putExtra("change", "delete_circle");
		intent.putExtra("circle_id", activity.circle.getCircle_id());
		// Result code 15 with change "delete_circle" and the circle id matches what
		// DeleteCircleListener sends back.
		activity.setResult(15, intent);
		activity.finish();
	    }

	} else {
	    ToastUtils.showToast(activity, volleyError.getMessage(), "s");
	}
    }

}
