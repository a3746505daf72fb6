/*
 * On a click, opens a details dialog for one housework entry using the details layout and style,
 * and logs an analytics event for each opening.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.ui.CircleDialog;
import com.umeng.analytics.MobclickAgent;

class HouseworkDetailClickListener implements View.OnClickListener {
	final HouseworkActivity activity;
	final View view;
	final HouseworkVo housework;

	HouseworkDetailClickListener(HouseworkActivity activity, View view, HouseworkVo housework) {
		this.activity = activity;
		this.view = view;
		this.housework = housework;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on every click, and the stored row view and entry are passed to
		// it.
		CircleDialog customDialog = new CircleDialog(activity, R.style.camera_picture, R.layout.housework_details_dialog);
		customDialog.showHouseworkNotice(activity, view, housework);
		MobclickAgent.onEvent(activity, "announceDetail");
	}
}
