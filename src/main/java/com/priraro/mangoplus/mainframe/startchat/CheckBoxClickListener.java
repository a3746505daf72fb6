/*
 * Makes a tap anywhere on a row toggle that row's checkbox, which then fires
 * CheckBoxCheckedListener. The tap does not go through CheckBoxTouchListener, so chooseAllState is
 * left unchanged.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener{

	final MemberListAdapter adapter;
	final MemberViewHolder holder;
	CheckBoxClickListener(MemberListAdapter adapter,MemberViewHolder holder){
		super();
		this.adapter = adapter;
		this.holder = holder;
		
	}
	@Override
	public void onClick(View v) {
    	if (holder.checkBox.isChecked()) {
    		holder.checkBox.setChecked(false);
    	} else {
    		holder.checkBox.setChecked(true);
    	}
	}

}
