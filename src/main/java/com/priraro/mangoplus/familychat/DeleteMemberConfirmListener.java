/*
 * Dialog button handler that asks the activity to remove one member, passing the circle id, user
 * id and list position captured when the dialog was built.
 */
package com.priraro.mangoplus.familychat;

import android.content.DialogInterface;

class DeleteMemberConfirmListener implements DialogInterface.OnClickListener {
	
	final ChatCircleInfoActivity activity;
	final String circleId;
	final String userId;
	final int position;
	
	DeleteMemberConfirmListener(final ChatCircleInfoActivity activity, String circleId, String userId, int position) {
		super();
		this.activity = activity;
		this.circleId = circleId;
		this.userId = userId;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeMember(circleId, userId, position);
	}
}
