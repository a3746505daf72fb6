/*
 * Handles a tap in the circle picker list. A row for an existing circle makes that circle current:
 * it updates the title, the shared index, the saved preference and the application. The row right
 * after the circles opens the QR scanner, and any later row opens the new-circle screen. The popup
 * is closed in every case.
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.qrcodescan.MipcaActivityCapture;
import com.priraro.mangoplus.utils.PreferenceHelper;

class CircleItemClickListener implements AdapterView.OnItemClickListener {

	final CircleFragment circleFragment;

	CircleItemClickListener(CircleFragment circleFragment) {
		this.circleFragment = circleFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows below circleItems.size() map one-to-one to circles; CircleListAdapter puts the
		// extra entries after them, in the same order as checked here.
		if (position < MainFramesActivity.circleItems.size()) {
			circleFragment.titleText.setText(MainFramesActivity.circleItems
					.get(position).getCircleVO().getCircle_name());
			MainFramesActivity.currentCircleIndex = position;
			// Saves the chosen circle id through PreferenceHelper together with the string
			// "currentCircleId", then passes the same id to setHomeIp.
			PreferenceHelper.getInstance().put(
					circleFragment.getSafeContext(),
					MainFramesActivity.circleItems.get(position)
					.getCircleVO().getCircle_id(),
					"currentCircleId");
			KidWatchApplication
			.getInstance()
			.setHomeIp(
					MainFramesActivity.circleItems.get(position)
							.getCircleVO().getCircle_id());

		} else if (position == MainFramesActivity.circleItems.size()) {
			// entry right after the circles: join a circle by scanning its QR code
			Intent intent2 = new Intent();
			intent2.setClass(circleFragment.getSafeContext(),
					MipcaActivityCapture.class);
			// Request codes 13 (scan) and 14 (new circle) let the fragment's result handler tell
			// the two screens apart.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			circleFragment.startActivityForResult(intent2, 13);

		} else {
			Intent intent = new Intent(circleFragment.getSafeContext(),
					AddNewCircleActivity.class);
			circleFragment.startActivityForResult(intent, 14);
		}
		// The popup may not have been created yet, hence the null check.
		if (circleFragment.circlePopup != null) {
			circleFragment.circlePopup.dismiss();
		}

	}

}
