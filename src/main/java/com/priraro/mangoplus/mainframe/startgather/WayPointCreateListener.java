/*
 * Handles a successful waypoint creation. It parses the JSON reply, saves the created waypoint as
 * not chosen and schedules its expiry alarm. It then either returns the waypoint to the caller or
 * opens the gather list, and closes the screen.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.app.Activity;
import android.content.Intent;

import com.priraro.mangoplus.beans.http.needlogin.WayPointChangesResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.helper.DbService;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

/**
 * WayPoint创建成功监听器
 */
class WayPointCreateListener implements Response.Listener {
	final GatherActivity activity;
	final CircleProgressDialog dialog;

	WayPointCreateListener(GatherActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(Object response) {
		String responseStr = (String) response;
		WayPointChangesResp wayPointChangesResp = JsonObjectUtil.parseJson(responseStr, WayPointChangesResp.class);
		WayPointListVo waypoint = wayPointChangesResp.created;
		waypoint.setIf_choose("no");
		DbService.saveWayPoint(waypoint);
		// The alarm is set for the parsed expire time in milliseconds and keyed by the waypoint
		// id.
		activity.setOvertimeAlarm(DatetimeUtil.parse(waypoint.getExpire_time()).getTime(), waypoint.getWaypoint_id());
		Intent intent = new Intent(activity, AllGatherActivity.class);
		intent.putExtra("waypoint_id", waypoint.getWaypoint_id());
		// A flag other than 0 or 1 skips both branches, and the screen just closes.
		if (activity.flag == 0) {// 返回结果给调用方
			activity.setResult(Activity.RESULT_OK, intent);
		} else if (1 == activity.flag) {// 打开集结点页面
			activity.startActivity(intent);
		}
		activity.finish();
		dialog.dismiss();
	}

}
