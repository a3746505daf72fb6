/*
 * Confirm handler that deletes the message at a position captured when the dialog was built, then
 * refreshes the list and its clear and load-more controls.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.PreferenceHelper;

class DeleteMessageCallback implements ConfirmCancelCallback {

	final MessageCenterActivity activity;
	final int position;

	@Override
	public void onCancel() {
		
	}

	DeleteMessageCallback( MessageCenterActivity activity, int pos) {
		this.activity = activity;
		this.position = pos;
	}

	@Override
	public void onConfirm( String text) {
		NotifyCenterVo centerVO = (NotifyCenterVo) activity.messages.get(position);
		// A type-0 entry is not deleted through NotifyCenterDao. Instead the flag is set to 0, and
		// LoadMoreMessagesTask reads that flag before re-adding loadMoreItem.
		if (centerVO.getType() != 0) {
			NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
			notifyCenterDao.deleteById(centerVO.getId());
		} else {
			PreferenceHelper.getInstance().put(activity, Integer.valueOf(0), "if_clear_up_message_center");
		}
		activity.messages.remove(centerVO);
		activity.adapter.notifyDataSetChanged();
		activity.updateClearButton();
		activity.updateLoadMore();
	}

}
