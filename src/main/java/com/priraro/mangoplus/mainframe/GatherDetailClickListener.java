/*
 * Opens AllGatherActivity for a notification, passing its other field as waypoint_id along with
 * its circle id.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.mainframe.startgather.AllGatherActivity;

class GatherDetailClickListener implements View.OnClickListener {

	final MessageCenterAdapter adapter;
	final NotifyCenterVo vo;

	GatherDetailClickListener( MessageCenterAdapter adapter, NotifyCenterVo vo) {
		this.adapter = adapter;
		this.vo = vo;
	}

	@Override
	public void onClick(View v) {
		// When other is null the click does nothing.
		if (vo.getOther() != null) {
			Intent intent = new Intent(adapter.getContext(), AllGatherActivity.class);
			intent.putExtra("waypoint_id", vo.getOther());
			intent.putExtra("circleId", vo.getCircle_id());
			adapter.getContext().startActivity(intent);
		}
	}
}
