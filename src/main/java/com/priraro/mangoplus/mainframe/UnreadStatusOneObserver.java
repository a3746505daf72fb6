/*
 * On each change it reads the circle id stored under unread_message_circle_id and loads that
 * circle's chat rows. If the list is not empty and its last row's unread flag is "1", it passes
 * the id and "1" to MainFramesActivity.updateUnreadStatus. An empty list or any other flag leaves
 * the activity untouched.
 */
package com.priraro.mangoplus.mainframe;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.List;

class UnreadStatusOneObserver
		extends ContentObserver {

	final MainFramesActivity activity;

	UnreadStatusOneObserver(MainFramesActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public void onChange(boolean selfChange) {
		String circleId = PreferenceHelper.getInstance().getStringOrEmpty(this.activity, "unread_message_circle_id");
		if (circleId != null) {
			List contents = InstanceFactory.createInstance(ChatContentDao.class).findByListener(circleId);
			if (contents.size() != 0) {
				ChatContentVo last = (ChatContentVo) contents.get(contents.size() - 1);
				if ("1".equals(last.getUnread())) {
					this.activity.updateUnreadStatus(circleId, "1");
				}
			}
		}

	}
}
