/*
 * When an avatar bitmap finishes loading, frames it with AvatarFrameMaker and sets it as the icon
 * of the map marker stored under this member's id. If memberMarkers has no entry for that id, the
 * framed bitmap is dropped.
 */
package com.priraro.mangoplus.location;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.media.image.BitmapCallback;
import com.priraro.mangoplus.utils.AvatarFrameMaker;

class MarkerIconApplyCallback implements BitmapCallback {
    final MapFragment mapFragment;
    final CircleMemberMessage memberItem;

    MarkerIconApplyCallback(MapFragment mapFragment, CircleMemberMessage memberItem) {
        this.mapFragment = mapFragment;
        this.memberItem = memberItem;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        bitmap = AvatarFrameMaker.getInstance(mapFragment.getContext()).composeAvatar(bitmap);
        // The marker is looked up when the bitmap arrives, not when the callback is created, so
        // whichever marker is stored for the id at that moment gets the icon.
        Marker marker = (Marker) mapFragment.memberMarkers.get(memberItem.getCircleMemberVO().getMember_id());
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
