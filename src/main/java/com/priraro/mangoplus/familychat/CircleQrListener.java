/*
 * Opens ErActivity for the circle shown in the detail list, passing circle_id and circle_name read
 * from the activity's circleVo at click time, so a renamed circle sends its current name.
 */
package com.priraro.mangoplus.familychat;

import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.ErActivity;

class CircleQrListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	CircleQrListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, ErActivity.class);
		intent.putExtra("circle_id", adapter.activity.circleVo.getCircle_id());
		intent.putExtra("circle_name", adapter.activity.circleVo.getCircle_name());
		adapter.activity.startActivity(intent);
	}

}
