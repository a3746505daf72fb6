/*
 * When an avatar bitmap loads, frames it with AvatarFrameMaker and sets it as the icon on the
 * captured MarkerOptions. It changes only that options object and touches no marker on the map, so
 * the icon applies wherever these options are used to build a marker.
 */
package com.priraro.mangoplus.location;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.priraro.mangoplus.media.image.BitmapCallback;
import com.priraro.mangoplus.utils.AvatarFrameMaker;

class MarkerOptionsIconApplier implements BitmapCallback {
    final MapFragment mapFragment;
    final MarkerOptions options;

    MarkerOptionsIconApplier(MapFragment mapFragment, MarkerOptions options) {

        this.mapFragment = mapFragment;
        this.options = options;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        bitmap = AvatarFrameMaker.getInstance(mapFragment.getContext()).composeAvatar(bitmap);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        options.icon(bitmapDescriptor);
    }
}
