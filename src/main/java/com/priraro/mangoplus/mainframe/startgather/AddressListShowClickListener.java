/*
 * Shows the top search bar and fills the shared adapter with the latest search results. It passes
 * -1 so that no row matches and none is checked.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.view.View;

/**
 * 点击后显示顶部搜索结果列表
 */
class AddressListShowClickListener implements View.OnClickListener {
	final GatherSetAddressActivity activity;

	AddressListShowClickListener(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.topBar.setVisibility(View.VISIBLE);
		activity.emptyViewTop.setVisibility(View.GONE);
		activity.resultAdapter.setItems(activity.searchResults, -1);
		activity.resultAdapter.notifyDataSetChanged();
	}
}
