/*
 * Clears the activity's animatingToPoi flag when a camera animation finishes or is cancelled, so
 * either outcome leaves it false.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.amap.api.maps.AMap;

/**
 * 地图动画完成监听
 */
class MapAnimationCallback implements AMap.CancelableCallback {
	final GatherSetAddressActivity activity;

	MapAnimationCallback(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.animatingToPoi = false;
	}

	@Override
	public void onCancel() {
		activity.animatingToPoi = false;
	}
}
