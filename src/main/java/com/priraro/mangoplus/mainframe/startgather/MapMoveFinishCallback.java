/*
 * Searches around the activity's initial position once the camera move finishes. A cancelled move
 * triggers no search.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.amap.api.maps.AMap;

class MapMoveFinishCallback implements AMap.CancelableCallback {
	final GatherSetAddressActivity activity;

	MapMoveFinishCallback(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.searchNearby(activity.initialLatLng);
	}

	@Override
	public void onCancel() {
	}
}
