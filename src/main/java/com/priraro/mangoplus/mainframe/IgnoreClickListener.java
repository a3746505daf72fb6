/*
 * Click handler for a message row's ignore button. It passes the notification and the holder's
 * status and count views to MessageCenterAdapter.ignoreInvite, which records the result and
 * updates those views in place.
 */
package com.priraro.mangoplus.mainframe;

import android.view.View;

import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;

class IgnoreClickListener implements View.OnClickListener {

	final MessageCenterAdapter adapter;
	final NotifyCenterVo vo;
	final MessageViewHolder holder;

	IgnoreClickListener( MessageCenterAdapter adapter, NotifyCenterVo vo,  MessageViewHolder holder) {
		this.adapter = adapter;
		this.vo = vo;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.ignoreInvite(vo, holder.statusView, holder.countView);
	}
}
