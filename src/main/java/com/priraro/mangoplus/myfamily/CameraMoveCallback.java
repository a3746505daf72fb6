/*
 * Camera-animation callback for panning to a position sent in a handler message. Once the pan
 * completes, the marker is recreated at that same position; cancelling leaves the marker as it
 * was.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class CameraMoveCallback implements AMap.CancelableCallback {
    final MapCameraHandler handler;
    final LatLng position;

    CameraMoveCallback(MapCameraHandler handler, LatLng position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onFinish() {
        handler.activity.recreateMarker(position);
    }

    @Override
    public void onCancel() {

    }
}
