/*
 * Content observer that, on each change notification, looks up the circle whose id the activity
 * holds at that moment and logs its name. It only reads the activity's state and changes nothing.
 * Notifications come through the Handler given to the constructor.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.LogUtils;

class ChatCircleObserver extends ContentObserver {

	final SingleIMActivity activity;

	ChatCircleObserver(SingleIMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {

		LogUtils.info("lixi", "IMActivity.java registChatCircleInfoChangeObserve() onChange");
		CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
		// The id is read on every change, so the lookup follows whichever circle the activity
		// shows at that time. A missing row gives null and only skips the name log.
		CircleVo cc = dao.findById(activity.circleId);
		if (cc != null) {
			LogUtils.info("lixi", "IMActivity.java registChatCircleInfoChangeObserve() onChange cc.size() != 0 name = " + cc.getCircle_name());
		}
		LogUtils.info("lixi", "IMActivity.java registChatCircleInfoChangeObserve() onChange cc.size() == 0");
	}
}
