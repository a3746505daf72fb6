/*
 * Handles a successful reminder save. After the progress dialog closes, every member entry in the
 * activity's notificationItems is written to the local database as a reminder row for this circle
 * and waypoint. The callback then receives the current text of the name field.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.beans.circle.CircleMemberRemind;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.WayPointReminderVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

import org.bugaxx.volley.Response;

class ReminderSaveListener implements Response.Listener{
    final CoordinateCircleActivity activity;
    final CircleProgressDialog dialog;
    final String waypointId;
    final ResultCallback callback;

    ReminderSaveListener(CoordinateCircleActivity activity, CircleProgressDialog dialog, String waypointId, ResultCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.waypointId = waypointId;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        if(activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        // The member id is stored as both member_id and user_id, and the YES or NO flags are
        // copied as they stand from the edited items.
        for(CircleMemberRemind circleMemberRemind:(List<CircleMemberRemind>) activity.notificationItems) {
            WayPointReminderVo wayPointReminderVo = new WayPointReminderVo();
            wayPointReminderVo.setCircle_id(activity.circleId);
            wayPointReminderVo.setMember_id(circleMemberRemind.getmCircleMemberVO().getMember_id());
            wayPointReminderVo.setRemind_when_inside(circleMemberRemind.getRemind_when_inside());
            wayPointReminderVo.setRemind_when_outside(circleMemberRemind.getRemind_when_outside());
            wayPointReminderVo.setUser_id(circleMemberRemind.getmCircleMemberVO().getMember_id());
            wayPointReminderVo.setWaypoint_id(waypointId);
            DbService.saveWayPointReminder(wayPointReminderVo);
        }
        LogUtils.debug(CoordinateCircleActivity.TAG, response);
        // The callback runs only after all rows are saved, so a callback such as
        // ShowStatusCallback, which finishes the activity, sees the local data already written.
        callback.onResult(activity.nameEditText.getText().toString());
    }
}
