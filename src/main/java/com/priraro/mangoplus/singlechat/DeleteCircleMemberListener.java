/*
 * Success callback for removing a member from the activity's circle. It closes the progress
 * dialog, deletes the matching circle-member row, and lowers the circle's stored member count by
 * one when the circle row exists. If that lowered count is exactly 1, the activity's dismissCircle
 * runs. The member at the captured position is then removed from the activity's list and the
 * adapter redrawn.
 */
package com.priraro.mangoplus.singlechat;

import android.content.ContentValues;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;

class DeleteCircleMemberListener implements Response.Listener{
		final SingleChatCircleInfoActivity activity;
		final CircleProgressDialog progDialog;
		final String circleId;
		final int position;
		DeleteCircleMemberListener(SingleChatCircleInfoActivity activity,
				CircleProgressDialog progDialog, String circleId, int position) {
			this.activity = activity;
			this.progDialog = progDialog;
			this.circleId = circleId;
			this.position = position;
		}
		public void handleDeleteResponse(String info){
			progDialog.dismiss();
			CircleMemberDao circleMemberDao;
			ContentValues values = new ContentValues();
			circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
			circleMemberDao.deleteByMemberAndCircle(activity.circleId, circleId);
			CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
			CircleVo circleVo = circleDao.findById(activity.circleId);
			if(circleVo != null){
				// Derived from the count read before this update, e.g. a stored 3 becomes 2.
				values.put("member_count", (circleVo.getMember_count() - 1));
				circleDao.updateById(activity.circleId, values);
			}
			if(circleVo != null){
				LogUtils.info("chatlog", "ChatCircleInfoActivity.java deleteCircleNamber size = "+(circleVo.getMember_count() - 1));
    			// Uses the pre-update value minus one: a stored count of 2 gives 1, which calls
    			// dismissCircle.
    			if((circleVo.getMember_count() - 1) == 1){
    				activity.dismissCircle();
    			}
			}
			// position must still index members; if the list changed since the click, another
			// member is removed or an IndexOutOfBoundsException is thrown.
			activity.members.remove(position);
			activity.memberAdapter.notifyDataSetChanged();
			LogUtils.info("chatlog", "httpJsonSuccessed position = "+position);
		}
		@Override
		public void onResponse(Object arg0) {
			handleDeleteResponse((String) arg0);
		}
		
	}
