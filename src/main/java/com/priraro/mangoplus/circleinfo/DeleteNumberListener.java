/*
 * Success callback for removing a member from a circle. It updates the activity's local member and
 * invited records, redraws the member grid and closes the progress dialog. It then sets RESULT_OK
 * carrying change "circle_number" with the circle id and name. The activity is not finished here,
 * so the caller gets this result only when the user leaves the screen.
 */
package com.priraro.mangoplus.circleinfo;

import android.app.Activity;
import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.BroadcastUtils;

import org.bugaxx.volley.Response;

class DeleteNumberListener implements Response.Listener<String> {

    final CircleInfoActivity activity;
    final String circleId;
    final CircleProgressDialog dialog;

    DeleteNumberListener(CircleInfoActivity activity, String circleId,
	    CircleProgressDialog dialog) {
	this.activity = activity;
	this.circleId = circleId;
	this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
	onDeleteNumberSuccess(response);
    }

    public void onDeleteNumberSuccess(String response) {
	// Passes the activity's circleId together with this listener's own circleId, in that order.
	activity.updateLocalMember(activity.circleId, circleId);
	activity.updateLocalInvited(circleId);
	activity.refreshMemberList();
	dialog.dismiss();
	Intent intent = new Intent();
	intent.putExtra("change", "circle_number");
	intent.putExtra("circle_id", activity.circle.getCircle_id());
	intent.putExtra("circle_name", activity.circle.getCircle_name());
	activity.setResult(Activity.RESULT_OK, intent);

	// Two broadcasts go out: a member-change broadcast carrying the circle id, and a second one
	// with no extras.
	BroadcastUtils.sendBroadcastWithExtra(activity.getApplicationContext(),
		"com.priraro.mangoplus.circleMemberChange", "circle_id",
		activity.circle.getCircle_id());
	BroadcastUtils.sendBroadcast2(activity.getApplicationContext(),
		"com.priraro.mangoplus.delmemberbyme");

    }

}
