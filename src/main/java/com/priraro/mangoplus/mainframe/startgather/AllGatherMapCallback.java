/*
 * Map camera callback whose finish and cancel handlers are both empty, so neither outcome does
 * anything.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.amap.api.maps.AMap;

class AllGatherMapCallback implements AMap.CancelableCallback {
	final AllGatherActivity activity;

	AllGatherMapCallback(AllGatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onCancel() {
	}
}
