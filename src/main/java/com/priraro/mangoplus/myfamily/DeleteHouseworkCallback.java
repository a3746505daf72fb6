/*
 * Answers the delete confirmation for one housework entry. Confirm passes the bound entry to the
 * activity's delete method; cancel does nothing, and the dialog's input text is ignored.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class DeleteHouseworkCallback implements ConfirmCancelCallback {
	final HouseworkActivity activity;
	final HouseworkVo housework;

	DeleteHouseworkCallback(HouseworkActivity activity, HouseworkVo housework) {
		this.activity = activity;
		this.housework = housework;
	}

	@Override
	public void onConfirm(String content) {
		activity.deleteHousework(housework);
	}

	@Override
	public void onCancel() {
	}
}
