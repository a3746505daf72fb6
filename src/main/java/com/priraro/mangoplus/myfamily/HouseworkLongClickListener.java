/*
 * On a long click, opens the delete dialog for one housework entry. It returns true, which marks
 * the event as consumed, so no normal click follows.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;

import com.priraro.mangoplus.db.dbmodel.HouseworkVo;

class HouseworkLongClickListener implements View.OnLongClickListener {
	final HouseworkActivity activity;
	final HouseworkVo housework;

	HouseworkLongClickListener(HouseworkActivity activity, HouseworkVo housework) {
		this.activity = activity;
		this.housework = housework;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showDeleteDialog(housework);
		return true;
	}
}
