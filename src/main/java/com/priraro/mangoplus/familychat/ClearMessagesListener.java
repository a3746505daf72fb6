/*
 * Acts on the confirm dialog for clearing a circle's chat: on confirm it deletes the circle's
 * stored messages, sends a data-changed notice keyed chatcircle/CleanMessage through AppUtils and
 * logs an analytics event; cancel does nothing.
 */
package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

class ClearMessagesListener implements ConfirmCancelCallback {

	final ChatCircleInfoActivity activity;

	ClearMessagesListener(ChatCircleInfoActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.priraro.mangoplus.ui.ConfirmCancelCallback#onCancel()
	 */
	@Override
	public void onCancel() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.priraro.mangoplus.ui.ConfirmCancelCallback#onConfirm(java.lang.
	 * String)
	 */
	@Override
	public void onConfirm(String value) {
		final ChatContentDao chatContentDao = InstanceFactory
				.createInstance(ChatContentDao.class);
		// Messages are matched by the circle id of the activity's circleVo, which must be non-null
		// when the user confirms.
		chatContentDao
				.clearByListener(activity.circleVo.getCircle_id());
		AppUtils.getInstance().notifyDataChanged(
				activity.getApplicationContext(),
				"chatcircle/CleanMessage");
		MobclickAgent.onEvent(activity, "circlechatDeletMessageEvent");
	}
}
