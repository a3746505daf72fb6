/*
 * Scroll listener that turns the activity's autoScrollDisabled flag off only while the last row is
 * visible and the first row is not, and on in every other case.
 */
package com.priraro.mangoplus.singlechat;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final SingleIMActivity activity;

	ScrollListener(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first-row test comes first, so a short list whose rows all fit on screen still
		// disables auto-scroll.
		if (firstVisibleItem == 0) {
			activity.autoScrollDisabled = true;
		} else if (visibleItemCount + firstVisibleItem == totalItemCount) {             
			activity.autoScrollDisabled = false;       
		} else {

			activity.autoScrollDisabled = true;
		}
	}

}
