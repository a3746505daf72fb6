/*
 * Reacts to app-wide broadcasts while CoordinateCircleActivity is open, reading and changing that
 * activity's fields directly. Waypoint created, modified and deleted events show toasts, and some
 * also close the screen. Member join, member removal and profile changes rebuild the reminder list
 * when the reminder panel is visible. A change to the current circle closes the screen if the
 * circle no longer exists locally.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.List;

/**
 * 围栏及圈子相关广播接收器
 * 
 */
class CoordinateCircleReceiver extends BroadcastReceiver {
	/**
	 * The activity that created this receiver; every branch acts on it.
	 */
	final CoordinateCircleActivity activity;

	CoordinateCircleReceiver(CoordinateCircleActivity coordinatecircleactivity) {
		super();
		activity = coordinatecircleactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.priraro.mangoplus.scopeWayPointCreated".equals(action)) {// 围栏创建消息
			// 非编辑且未锁定时，按圈子已有围栏数量提示
			if (!activity.isEditingWaypoint()) {
				if (!activity.locked) {
					WayPointListDao wayPointListDao = InstanceFactory
							.createInstance(WayPointListDao.class);
					// Counts the SCOPE waypoints stored for this circle. With fewer than 3 only a
					// toast is shown. With 3 or more, for example once a third one is stored, the
					// limit message is shown and the screen closes.
					List fenceList = wayPointListDao.findByCircleAndType(
							activity.circleId,
							"SCOPE");
					// 是否达到围栏数量上限
					if (fenceList.size() < 3) {
						ToastUtils.showToast(activity
								.getApplicationContext(), activity
								.getString(R.string.waypoint_created_already),
								"s");
					} else {
						// 已达上限，提示并退出
						ToastUtils
								.showToast(
										activity.getApplicationContext(),
										activity
												.getString(R.string.waypoint_created_already_and_can_not_add),
										"s");
						activity.finish();
					}
				} else {
					ToastUtils
							.showToast(activity.getApplicationContext(),
									activity
											.getString(R.string.waypoint_created_already),
									"s");
				}
			} else {
				// 编辑模式，提示已创建
				ToastUtils
						.showToast(activity.getApplicationContext(),
								activity
										.getString(R.string.waypoint_created_already),
								"s");
			}

		} else if ("com.priraro.mangoplus.scopeWayPointModified".equals(action)) {// 围栏修改消息

			ToastUtils.showToast(activity.getApplicationContext(), activity
					.getString(R.string.waypoint_modified_already), "s");

		} else if ("com.priraro.mangoplus.scopeWayPointDeleted".equals(action)) {// 围栏删除消息
			// 比较waypointId是否相同
			// 相同，提示已删除，退出当前界面
			String wayPointId = intent
					.getStringExtra("waypoint_id");
			// Closes only when both ids are non-empty and equal. Deleting another waypoint, or a
			// create-mode screen with no id, is ignored.
			if (activity.waypointId != null && !"".equals(activity.waypointId)
					&& wayPointId != null && !"".equals(wayPointId)
					&& activity.waypointId.equals(wayPointId)) {
				ToastUtils.showToast(activity.getApplicationContext(),
						activity.getString(R.string.waypoint_deleted_already),
						"s");
				activity.finish();
			}
		} else if ("com.priraro.mangoplus.SGCircleOtherMemberJoin".equals(action)) {// 其他成员加入
			// Member changes matter only while the reminder panel is visible and a waypoint id is
			// known; the list is then rebuilt from the local tables.
			if (activity.isInOutPanelVisible() && activity.waypointId != null) {
				activity.showExitDialog(activity.waypointId);
			}
		} else if ("com.priraro.mangoplus.SGCircleOtherMemberDelete"
				.equals(action)) {// 其他成员被删除
			// 刷新提醒列表
			if (activity.isInOutPanelVisible() && activity.waypointId != null) {
				activity.showExitDialog(activity.waypointId);
			}
		} else if ("com.priraro.mangoplus.circlePersonInfoChange".equals(action)) {
			// The member row is found by this id within the current circle. Avatar, nickname and
			// sex are copied from the user row when one exists, and the member row is saved. The
			// list is refreshed even if no member row was found.
			String userNumId = intent.getStringExtra("number_id");
			if (activity.isInOutPanelVisible() && activity.waypointId != null) {
				CircleMemberDao circleMemberDao = InstanceFactory
						.createInstance(CircleMemberDao.class);
				CircleMemberVo mVo = circleMemberDao.findByMemberAndCircle(
						userNumId, activity.circleId);
				UserDao userDao = InstanceFactory
						.createInstance(UserDao.class);
				UserVo userVo = userDao.findByUserId(userNumId);
				if (mVo != null) {
					if (userVo != null) {
						mVo.setHeader_pic_url(userVo.getHeader_pic_url());
						mVo.setNick_name(userVo.getNick_name());
						mVo.setSex(userVo.getSex());
					}
					// save
					CircleMemberDao cmDao = InstanceFactory
							.createInstance(CircleMemberDao.class);

					cmDao.update(mVo);
				}
				activity.showExitDialog(activity.waypointId);
			}
		} else if ("com.priraro.mangoplus.circleInfoChange".equals(action)) {
			// Events for other circles, or with no id, are ignored. If the circle still exists
			// locally nothing happens. Otherwise the caller gets RESULT_OK with delete_notify and
			// the screen closes.
			String circleIdNew = intent.getStringExtra("circle_id");

			// 与当前圈子无关
			if (circleIdNew == null || !circleIdNew.equals(activity.circleId)) {
				return;
			}

			CircleDao circleDao = InstanceFactory
					.createInstance(CircleDao.class);
			// 未被删除时
			if (circleDao.existsById(activity.circleId)) {
				return;
			} else {
				Intent mIntent = new Intent();
				Bundle bundleTwo = new Bundle();
				bundleTwo.putString("delete_notify", "delete_notify");
				mIntent.putExtras(bundleTwo);
				activity.setResult(Activity.RESULT_OK,mIntent);
				activity.finish();
			}
		}

	}
}
