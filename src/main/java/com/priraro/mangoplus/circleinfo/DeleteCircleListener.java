/*
 * Success callback for deleting or leaving a circle. It dismisses the progress dialog and clears
 * the circle's local data: the circle row, invited users of both "registed" and "unregisted"
 * types, "SCOPE" waypoints and waypoint reminders. After that it lets the activity react, with a
 * different call for creators and non-creators, and then finishes.
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;

class DeleteCircleListener implements Response.Listener<String> {

    final CircleInfoActivity activity;
    final CircleProgressDialog dialog;

    DeleteCircleListener(CircleInfoActivity activity, CircleProgressDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
	deleteSuccess(response);
    }

    public void deleteSuccess(String response) {
	if (activity != null && !activity.isFinishing()) {
	    dialog.dismiss();
	}
	// The circle id is read once here and used for every local delete below.
	String circle_id = activity.circle.getCircle_id();
	DbService.deleteCircle(circle_id);
	InstanceFactory.createInstance(InviterUserDao.class)
		.deleteByCircleAndType(circle_id,
			"registed");
	InstanceFactory.createInstance(InviterUserDao.class)
		.deleteByCircleAndType(circle_id,
			"unregisted");
	InstanceFactory.createInstance(WayPointListDao.class)
		.deleteByCircleAndType(circle_id, "SCOPE");
	InstanceFactory.createInstance(WayPointReminderDao.class)
		.deleteByCircle(circle_id);

	// A creator's call means the circle was dissolved; a non-creator only left it, so that user's
	// entries are updated for this circle.
	if (activity.isCreator) {
	    activity.onCircleDissolved(activity.circleId);
	} else {
	    activity.updateHousework(activity.user.getUser_id(), activity.circleId);
	}
	LogUtils.info("lixi",
		"CircleInfoActivity.java deleteCircle() httpJsonSuccessed MainFramesActivity.mListCircles.size() = "
			+ MainFramesActivity.circleItems.size());
	// When circleItems still holds exactly one circle, the activity finishes with no result.
	// Otherwise result 15 with "delete_circle" and the circle id is sent to the caller.
	if (MainFramesActivity.circleItems.size() == 1) {
	    activity.finish();
	} else {
	    Intent intent = new Intent();
	    intent.putExtra("change", "delete_circle");
	    intent.putExtra("circle_id", activity.circle.getCircle_id());
	    activity.setResult(15, intent);
	    activity.finish();
	}
    }

}
