/*
 * Camera-move callback for the AMap map that does nothing on either outcome, so a camera animation
 * can run with no follow-up work.
 */
package com.priraro.mangoplus.location;

import com.amap.api.maps.AMap;

class EmptyCameraCallback implements AMap.CancelableCallback {
    final MapFragment mapFragment;

    EmptyCameraCallback(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
