/*
 * Starts a point search for the typed text when the search action fires.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.view.View;

import com.priraro.mangoplus.ui.ActionCallback;

/**
 * 搜索按钮监听器
 */
class AddressSearchListener implements ActionCallback {
	final GatherSetAddressActivity activity;

	AddressSearchListener(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		String text = activity.searchInput.getText().toString();
		// Input that is empty before trimming does nothing. Whitespace-only input just shows the
		// top list again. Other text shows the progress view and searches with the trimmed text.
		if (text != null && !"".equals(text)) {
			text = text.trim();
			if ("".equals(text)) {
				activity.resultListTop.setVisibility(View.VISIBLE);
			} else {
				activity.progressLayoutTop.setVisibility(View.VISIBLE);
				activity.searchPois(null, text);
			}
		}
	}
}
