/*
 * Click handler for a message row's agree button. It forwards the row's notification, its circle
 * id, its user id as the inviter, and the holder's status and count views to
 * MessageCenterAdapter.acceptInvite.
 */
package com.priraro.mangoplus.mainframe;

import android.view.View;

import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;

class AgreeClickListener implements View.OnClickListener {

	final MessageCenterAdapter adapter;
	final NotifyCenterVo vo;
	final MessageViewHolder holder;

	AgreeClickListener( MessageCenterAdapter adapter, NotifyCenterVo vo,  MessageViewHolder holder) {
		this.adapter = adapter;
		this.vo = vo;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.acceptInvite(vo, vo.getCircle_id(), vo.getUser_id(), holder.statusView, holder.countView);
	}
}
