/*
 * Lets a tap anywhere on a member row flip that row's checkbox; the change then reaches the
 * checkbox's MemberCheckListener, which decides whether to record it.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class MemberRowClickListener  implements View.OnClickListener {
	final ChatCircleMemberAdapter adapter;
	final ChatCircleMemberViewHolder holder;
	
	MemberRowClickListener(final ChatCircleMemberAdapter adapter, final ChatCircleMemberViewHolder holder) {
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
