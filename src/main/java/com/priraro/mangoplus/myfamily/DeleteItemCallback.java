/*
 * Answers the waypoint delete dialog. Both buttons close the dialog while the activity is alive,
 * and only confirm asks the activity to delete the waypoint at the stored list position.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class DeleteItemCallback implements ConfirmCancelCallback {
	final CoordinateCircleContainerActivity activity;
	final CircleDialog dialog;
	final int position;

	DeleteItemCallback(CoordinateCircleContainerActivity activity, CircleDialog dialog, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onConfirm(String input) {
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
		// The input string is not used; the position was fixed when this callback was built.
		activity.deleteWayPoint(position);
	}

	@Override
	public void onCancel() {
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
