/*
 * Camera-animation callback that, once the move to a marker finishes, toggles that marker's info
 * window and shows a title if one was given; a cancelled move does nothing.
 */
package com.priraro.mangoplus.location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MarkerAnimationCallback implements AMap.CancelableCallback {
    final MapFragment mapFragment;
    final Marker marker;
    final String title;

    MarkerAnimationCallback(MapFragment mapFragment, Marker marker, String title) {
        this.mapFragment = mapFragment;
        this.marker = marker;
        this.title = title;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        this.mapFragment.toggleInfoWindow(this.marker);
        // A null title skips showMarkerTitle, so callers can move to a marker without showing a
        // title.
        if (this.title != null) {
            this.mapFragment.showMarkerTitle(this.title);
        }
    }
}
