/*
 * Appends the next page of stored notifications to MessageCenterActivity.messages, using the
 * activity's pageSize, pageNumber and loading fields as shared paging state. Before appending, it
 * removes a trailing type-0 entry, and it re-adds loadMoreItem only while
 * if_clear_up_message_center is non-zero. Every path ends with stopLoadMore on the list view.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.List;

class LoadMoreMessagesTask implements Runnable {

	final MessageCenterActivity activity;

	LoadMoreMessagesTask( MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
		int allCount = notifyCenterDao.count();
		// A page is fetched while the stored count reaches pageSize times pageNumber. For example,
		// with pageSize 10, pageNumber 1 and 25 rows, 25 >= 10 passes.
		if (allCount >= activity.pageSize * activity.pageNumber) {
			NotifyCenterDao centerDao = InstanceFactory.createInstance(NotifyCenterDao.class);
			List<NotifyCenterVo> notifyCenters = centerDao.findPage(activity.pageNumber, activity.pageSize);
			// Requires messages to hold at least one entry, otherwise get throws.
			NotifyCenterVo clearUpNotifyCenterVo = (NotifyCenterVo) activity.messages.get(activity.messages.size() - 1);
			if (clearUpNotifyCenterVo.getType() == 0) {
				activity.messages.remove(-1 + activity.messages.size());
			}
			for (NotifyCenterVo notifyCenterVo : notifyCenters) {
				activity.messages.add(notifyCenterVo);
			}
			activity.pageNumber = 1 + activity.pageNumber;
			// This branch does not re-add the trailing item. It sets loading when the rows left
			// after the next page fit in one page: continuing the example, pageNumber is now 2, so
			// 25 - 3 * 10 = -5 <= 10.
			if (notifyCenters.size() > activity.pageSize) {
				if ((allCount - (1 + activity.pageNumber) * activity.pageSize) <= activity.pageSize) {
					activity.loading = true;
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				Integer flag = Integer.valueOf(PreferenceHelper.getInstance().getInt2(activity, "if_clear_up_message_center", 1));
				if (flag.intValue() != 0) {
					activity.messages.add(activity.loadMoreItem);
				}
				activity.adapter.notifyDataSetChanged();
				activity.listView.stopLoadMore();
				return;
			}
		} else if (activity.loading) {
			// Reached when the count is below pageSize times pageNumber and loading was set. One
			// more page is appended and loading is cleared, so this runs only once.
			NotifyCenterDao notifyCenterDao2 = InstanceFactory.createInstance(NotifyCenterDao.class);
			List<NotifyCenterVo> notifyCenters2 = notifyCenterDao2.findPage(activity.pageNumber, activity.pageSize);
			NotifyCenterVo clearUpNotifyCenterVo = (NotifyCenterVo) activity.messages.get(activity.messages.size() - 1);
			if (clearUpNotifyCenterVo.getType() == 0) {
				activity.messages.remove(-1 + activity.messages.size());
			}
			for (NotifyCenterVo notifyCenterVo : notifyCenters2) {
				activity.messages.add(notifyCenterVo);
			}
			Integer flag = Integer.valueOf(PreferenceHelper.getInstance().getInt2(activity, "if_clear_up_message_center", 1));
			if (flag.intValue() != 0) {
				activity.messages.add(activity.loadMoreItem);
			}
			activity.adapter.notifyDataSetChanged();
			activity.loading = false;
		}
		activity.listView.stopLoadMore();
	}
}
