/*
 * Handles the exit button. For the main circle (circleId equals parentCircleId) it only shows a
 * toast. For any other circle it hands a warning and an action label to the activity's
 * onCircleChanged.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.ToastUtils;

class DissolveListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	DissolveListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.circleId.equals(adapter.activity.parentCircleId)) {
			ToastUtils.showToast(adapter.activity, "主聊天圈不允许解散", "s");
		} else {
			// isCreator picks both texts: creators dissolve the circle, other members leave it.
			final String msg = adapter.activity.isCreator ? "解散该聊天圈，聊天圈中的所有信息都会失去！" : "退出该聊天圈，聊天圈中的所有信息都会失去！";
			final String action = adapter.activity.isCreator ? adapter.activity.getString(R.string.dissolve) : adapter.activity
					.getString(R.string.exit);
			adapter.activity.onCircleChanged(msg, action);
		}
	}

}
