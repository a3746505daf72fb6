/*
 * Handles a tap on a member avatar. Only in edit mode (activeInfoCount == 1), and only for members
 * other than the creator, it asks the activity to confirm deletion with the member's id, type and
 * list index.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class MemberClickListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	final boolean isOwner;
	/**
	 * The list index is baseIndex+columnIndex, captured at bind time and looked up in
	 * circleMembers when clicked.
	 */
	final int baseIndex;
	final int columnIndex;

	MemberClickListener(ChatCircleMemberAdapter2 adapter, boolean isOwner, int baseIndex, int columnIndex) {
		this.adapter = adapter;
		this.isOwner = isOwner;
		this.baseIndex = baseIndex;
		this.columnIndex = columnIndex;
	}

	@Override
	public void onClick(View v) {
		if (ChatCircleInfoActivity.activeInfoCount == 1 && !isOwner) {// 创建者不能被删除
			adapter.activity.confirmDeleteMember(adapter.activity.circleMembers.get(baseIndex + columnIndex).getMember_id(),
					adapter.activity.circleMembers.get(baseIndex + columnIndex).getMember_type(), baseIndex + columnIndex);
		}
	}

}
