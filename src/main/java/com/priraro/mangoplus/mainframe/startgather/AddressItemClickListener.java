/*
 * Handles a tap on the lower address list. It marks that point on the map, records the index,
 * redraws the list with that row checked, and enables the confirm button.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表点击监听器
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final GatherSetAddressActivity activity;

	AddressItemClickListener(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		activity.addPoiMark(position);
		activity.topSelectedIndex = position;
		// setItems writes position into the activity's selectedIndex, and getView checks that
		// index.
		activity.resultAdapter.setItems(activity.nearbyPois, position);
		activity.resultAdapter.notifyDataSetChanged();

		activity.confirmButton.setTextColor(0xffffffff);
		activity.confirmButton.setEnabled(true);
	}
}
