/*
 * After an avatar bitmap loads, wraps it in the avatar frame and sets it as the icon of the marker
 * that memberMarkers holds for this member's id. If the map has no marker for the id, the bitmap
 * is discarded.
 */
package com.priraro.mangoplus.location;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.media.image.BitmapCallback;
import com.priraro.mangoplus.utils.AvatarFrameMaker;

class MarkerIconRefreshCallback implements BitmapCallback {
    final MapFragment mapFragment;
    final CircleMemberMessage memberItem;

    MarkerIconRefreshCallback(MapFragment mapFragment, CircleMemberMessage memberItem) {
        this.mapFragment = mapFragment;
        this.memberItem = memberItem;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        bitmap = AvatarFrameMaker.getInstance(mapFragment.getContext()).composeAvatar(bitmap);
        // The marker is fetched at callback time, so an entry added or replaced after the load
        // began is the one updated.
        Marker marker = (Marker) mapFragment.memberMarkers.get(memberItem.getCircleMemberVO().getMember_id());
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
