/*
 * Handles a tap on a top search result. It hides the keyboard and the top bar, moves the tapped
 * result to the front, shows it checked and marks it on the map.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class AddressTopItemClickListener implements AdapterView.OnItemClickListener {
	final GatherSetAddressActivity activity;

	AddressTopItemClickListener(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		activity.topBar.setVisibility(View.GONE);
		// nearbyPois now refers to the searchResults list itself, so the reorder below changes
		// both.
		activity.nearbyPois = activity.searchResults;
		// Tapping index 2 of [A,B,C] gives [C,A,B], so the pick is always at index 0.
		activity.nearbyPois.add(0, activity.nearbyPois.remove(i));
		activity.resultAdapter.setItems(activity.nearbyPois, 0);
		activity.resultAdapter.notifyDataSetChanged();

		activity.addPoiMark(0);
	}
}
