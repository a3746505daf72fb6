/*
 * Handles the circle name row: the main circle only shows a toast, and other circles open
 * ChatCircleModifyName for a result with the current name, circle id and user id.
 */
package com.priraro.mangoplus.familychat;

import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.utils.ToastUtils;

class ModifyNameListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	ModifyNameListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.circleId.equals(adapter.activity.parentCircleId)) {
			ToastUtils.showToast(adapter.activity, "主聊天圈不允许修改圈名", "s");
		} else {
			Intent it = new Intent(adapter.activity, ChatCircleModifyName.class);
			it.putExtra("circle_name", adapter.activity.circleVo.getCircle_name());
			it.putExtra("circle_id", adapter.activity.circleVo.getCircle_id());
			it.putExtra("member_id", adapter.activity.userId);
			// The caller is always sent as a USER member.
			it.putExtra("member_type", "USER");
			// Request code 4 identifies this result in the activity's onActivityResult.
			adapter.activity.startActivityForResult(it, 4);
		}
	}

}
