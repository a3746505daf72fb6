/*
 * After a camera animation completes, rebuilds the marker at the activity's locationLatLng. It
 * holds the activity directly rather than going through the handler, and cancellation does
 * nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;

class CameraResetCallback implements AMap.CancelableCallback {
    final CoordinateCircleActivity activity;

    CameraResetCallback(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.recreateMarker(activity.locationLatLng);
    }

    @Override
    public void onCancel() {

    }
}
