/*
 * Confirm handler for clearing the message center. It empties the in-memory list, deletes every
 * stored notification, and sets if_clear_up_message_center to 0 so that LoadMoreMessagesTask stops
 * appending the load-more item. Cancelling does nothing.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.PreferenceHelper;

class ClearMessagesCallback implements ConfirmCancelCallback {

	final MessageCenterActivity activity;

	@Override
	public void onCancel() {
		
	}

	ClearMessagesCallback( MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm( String text) {
		activity.messages.clear();
		activity.adapter.notifyDataSetChanged();
		NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
		notifyCenterDao.deleteAll();
		PreferenceHelper.getInstance().put(activity, Integer.valueOf(0), "if_clear_up_message_center");
		activity.updateClearButton();
		activity.updateLoadMore();
	}

}
