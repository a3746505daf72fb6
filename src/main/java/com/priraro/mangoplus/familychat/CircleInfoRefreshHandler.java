/*
 * Refreshes the circle member list when CircleInfoSuccessListener posts a message, then blocks the
 * handler's thread for 100 ms; the no-argument constructor binds it to the looper of the creating
 * thread.
 */
package com.priraro.mangoplus.familychat;

import android.os.Handler;
import android.os.Message;

class CircleInfoRefreshHandler extends Handler {
	final ChatCircleInfoActivity activity;
	
	CircleInfoRefreshHandler(final ChatCircleInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 更新界面
		super.handleMessage(msg);
		activity.memberAdapter.notifyDataSetChanged();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
