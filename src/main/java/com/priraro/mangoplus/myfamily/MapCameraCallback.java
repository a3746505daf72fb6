/*
 * When a map camera move finishes, tells the activity with its currently selected position; a
 * cancelled move does nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap.CancelableCallback;

class MapCameraCallback implements CancelableCallback {
	final CoordinateCircleActivity activity;

	MapCameraCallback(CoordinateCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFinish() {
		activity.onCameraMoveFinished(activity.selectedLatLng);
	}
}
