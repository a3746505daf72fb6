/*
 * Confirm/cancel callback for clearing a chat's history. Confirming deletes the stored chat
 * content for the activity's circle id, sends a clean-history broadcast through the application
 * context and records an analytics event. Cancelling does nothing.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.BroadcastUtils;

import com.umeng.analytics.MobclickAgent;

class CleanHistoryCallback implements ConfirmCancelCallback{
		final SingleChatCircleInfoActivity activity;
		CleanHistoryCallback(SingleChatCircleInfoActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onCancel() {
			
		}
		@Override
		public void onConfirm(String editTextText) {
			ChatContentDao contentDao = InstanceFactory.createInstance(ChatContentDao.class);
			// The circle id comes from the activity's circleInfo, so that field must be set before
			// confirm is pressed.
			contentDao.clearByListener(activity.circleInfo.getCircle_id());
			BroadcastUtils.sendBroadcast2(activity.getApplicationContext(), "com.priraro.mangoplus.IMActivity.cleanIMHistory");
			MobclickAgent.onEvent(activity, "whisperDeletMessageEvent");
			
		}
	}
