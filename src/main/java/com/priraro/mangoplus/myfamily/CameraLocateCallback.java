/*
 * Camera-animation callback for zooming onto a waypoint centre. On completion it shows the marker
 * at the target given at construction. It then redraws the circle around the activity's
 * selectedLatLng, not around the target, with the current radius. Cancellation does nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class CameraLocateCallback implements AMap.CancelableCallback {
    final MapCameraHandler handler;
    final LatLng target;

    CameraLocateCallback(MapCameraHandler handler, LatLng target) {
        this.handler = handler;
        this.target = target;
    }

    @Override
    public void onFinish() {
        handler.activity.showMarker(target);
        handler.activity
                .updateCircle(
                        handler.activity.selectedLatLng,
                        handler.activity.radius, true);
    }

    @Override
    public void onCancel() {

    }
}
