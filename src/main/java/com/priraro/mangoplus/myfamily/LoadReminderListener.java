/*
 * Handles a successful reminder load for a circle. The parsed reminders are passed to the activity
 * to save and reload. When the editor is requested, the screen switches into the in/out
 * notification-setting mode. Camera following is turned off in both cases.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.WaypointScopeReminderResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.CollectionUtils;

import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class LoadReminderListener implements Response.Listener {
    final CoordinateCircleActivity activity;
    final CircleProgressDialog dialog;
    final String circleId;
    final boolean showEditor;

    LoadReminderListener(CoordinateCircleActivity activity, CircleProgressDialog dialog, String circleId, boolean showEditor) {
        this.activity = activity;
        this.dialog = dialog;
        this.circleId = circleId;
        this.showEditor = showEditor;
    }

    @Override
    public void onResponse(Object response) {
        // The body is expected as a String; other types fail this cast.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        if(activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        WaypointScopeReminderResp resp = (WaypointScopeReminderResp)JsonObjectUtil.parseJson(response, WaypointScopeReminderResp.class);
        List reminders = CollectionUtils.asList(resp.reminder);
        activity.saveAndReloadReminders(circleId, reminders);

        // Editor mode locks the activity, hides the name editing area and turns the right title
        // action into save. It also shows the in/out notification panel, hides the left button and
        // location controls, and shows the marker at selectedLatLng.
        if(showEditor) {
            activity.locked = true;
            activity.editContainer.setVisibility(View.GONE);
            activity.rightText.setText(R.string.coordinate_circle_title_right_text_save);
            activity.titleText.setText(R.string.coordinate_circle_title_text_when_notification_set);
            activity.leftButton.setVisibility(View.INVISIBLE);
            activity.inOutNotificationContainer.setVisibility(View.VISIBLE);
            activity.locationButton.setVisibility(View.INVISIBLE);
            activity.locationSelectContainer.setVisibility(View.INVISIBLE);
            activity.showMarker(activity.selectedLatLng);
            activity.followCamera = false;
        }else {
            activity.followCamera = false;
        }
    }
}
