/*
 * Once the avatar bitmap is loaded, frames it with AvatarFrameMaker and applies it as the icon of
 * this member's marker, found in memberMarkers by member id. An id with no stored marker changes
 * nothing.
 */
package com.priraro.mangoplus.location;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.media.image.BitmapCallback;
import com.priraro.mangoplus.utils.AvatarFrameMaker;

class MarkerIconSyncCallback implements BitmapCallback {
    final MapFragment mapFragment;
    final CircleMemberMessage memberItem;

    MarkerIconSyncCallback(MapFragment mapFragment, CircleMemberMessage memberItem) {
        this.mapFragment = mapFragment;
        this.memberItem = memberItem;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        bitmap = AvatarFrameMaker.getInstance(mapFragment.getContext()).composeAvatar(bitmap);
        // The lookup runs when the bitmap arrives, so the marker stored for the id at that time is
        // the one that gets the icon.
        Marker marker = (Marker) mapFragment.memberMarkers.get(memberItem.getCircleMemberVO().getMember_id());
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
