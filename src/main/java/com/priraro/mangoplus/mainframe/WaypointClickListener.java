/*
 * Click handler for a type-8 row's details button. If the waypoint was found in scope, it opens
 * the coordinate-circle screen for the other id and the row's circle; otherwise it only sets the
 * button back to the disabled colour.
 */
package com.priraro.mangoplus.mainframe;

import android.view.View;

import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;

class WaypointClickListener implements View.OnClickListener {

	final MessageCenterAdapter adapter;
	final boolean inScope;
	final String other;
	final NotifyCenterVo vo;
	final MessageViewHolder holder;

	WaypointClickListener( MessageCenterAdapter adapter, boolean inScope, String other, NotifyCenterVo vo,  MessageViewHolder holder) {
		this.adapter = adapter;
		this.inScope = inScope;
		this.other = other;
		this.vo = vo;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!inScope) {
			holder.statusView.setTextColor(0xff999999);
		} else {
			adapter.openCoordinateCircle(other, vo.getCircle_id());
		}
	}
}
