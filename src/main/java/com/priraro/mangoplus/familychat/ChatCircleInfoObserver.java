/*
 * Watches a content URI for circle changes. On each change it looks up the circle whose id the
 * activity holds, using CircleDao, and copies that circle's name into the activity's title view.
 * onChange runs on the Handler given to the constructor.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.LogUtils;

class ChatCircleInfoObserver extends ContentObserver {

	final IMActivity activity;
	
	ChatCircleInfoObserver(IMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		LogUtils.info("chatlog", "IMActivity.java registChatCircleInfoChangeObserve() onChange");
		CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
		// findById may return null, and in that case the title keeps its old text.
		CircleVo cc = circleDao.findById(activity.circleId);
		if (cc != null) {
			LogUtils.info("chatlog","IMActivity.java registChatCircleInfoChangeObserve() onChange cc.size() != 0 name = "+cc.getCircle_name());
			activity.titleView.setText(cc.getCircle_name());
		}
		LogUtils.info("chatlog","IMActivity.java registChatCircleInfoChangeObserve() onChange cc.size() == 0");
	}

}
