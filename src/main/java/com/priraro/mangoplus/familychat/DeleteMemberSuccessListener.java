/*
 * Applies a confirmed member removal locally. It deletes the member's row for this circle, lowers
 * the circle's stored member_count by one, leaves the circle when one member would remain, and
 * drops the member from the on-screen list.
 */
package com.priraro.mangoplus.familychat;

import android.content.ContentValues;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.Listener;

class DeleteMemberSuccessListener implements Listener<String> {

	final ChatCircleInfoActivity activity;
	final CircleProgressDialog dialog;
	final String userId;
	final int position;

	DeleteMemberSuccessListener(final ChatCircleInfoActivity activity,
			final CircleProgressDialog dialog, final String userId, final int position) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.userId = userId;
		this.position = position;
	}

	/**
	 * 数据请求成功回调
	 * 
	 * @param jsonStr
	 *            服务器返回的json字符串
	 */
	public void onDeleteSuccess(final String jsonStr) {
		dialog.dismiss();
		final ContentValues initialValues = new ContentValues();
		final CircleMemberDao memberDao = InstanceFactory
				.createInstance(CircleMemberDao.class);
		memberDao.deleteByMemberAndCircle(userId, activity.circleId);
		final CircleDao circleDao = InstanceFactory
				.createInstance(CircleDao.class);
		CircleVo circleVo = circleDao
				.findById(activity.circleId);
		final CircleDao circleDao2 = InstanceFactory
				.createInstance(CircleDao.class);
		if (circleVo != null) {
			// The new count comes from the value read before the update; for example, a stored
			// count of 3 is written back as 2. If no circle row is found, the count is left alone.
			initialValues.put("member_count", circleVo.getMember_count() - 1);
			circleDao2.updateById(activity.circleId,
					initialValues);
		}
		if (circleVo != null) {
			LogUtils
					.info("jdoe",
							"ChatCircleInfoActivity.java deleteCircleNamber size = "
									+ (circleVo.getMember_count() - 1));
			// This uses the same pre-update count, so a circle that had 2 members reaches 1 and
			// the activity leaves it.
			if ((circleVo.getMember_count() - 1) == 1) {
				activity.leaveCircle();
			}
		}
		// Removal uses the position captured when the delete was requested, so the list must not
		// have shifted since then.
		activity.circleMembers.remove(position);
		activity.memberAdapter.notifyDataSetChanged();
		LogUtils.info("jdoe",
				"httpJsonSuccessed position = " + position);
	}

	@Override
	public void onResponse(String jsonObj) {
		onDeleteSuccess(jsonObj);

	}
}
