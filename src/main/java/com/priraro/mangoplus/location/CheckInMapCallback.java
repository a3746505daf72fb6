/*
 * Camera-animation callback for the check-in map. When the animation finishes, it places the
 * my-location marker at the stored point, disables every map gesture and removes the map-loaded
 * listener. Cancelling does nothing.
 */
package com.priraro.mangoplus.location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class CheckInMapCallback implements AMap.CancelableCallback {

    final CheckInActivity activity;
    final LatLng latLng;

    CheckInMapCallback(final CheckInActivity activity, final LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        activity.addMyLocationMaker(latLng);//添加我的位置标记
        activity.mapView.getUiSettings().setAllGesturesEnabled(false);
        activity.mapView.setOnMapLoadedListener(null);
    }
}
