/*
 * Camera-animation callback for the handler's zoom onto locationLatLng. When the animation
 * completes, the marker is rebuilt at that position; a cancelled animation changes nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;

class CameraFinishCallback implements AMap.CancelableCallback {
    final MapCameraHandler handler;

    CameraFinishCallback(MapCameraHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFinish() {
        handler.activity.recreateMarker(handler.activity.locationLatLng);
    }

    @Override
    public void onCancel() {

    }
}
