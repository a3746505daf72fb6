/*
 * Sets a member's framed avatar as the icon of their map marker once the bitmap has loaded. The
 * marker comes from memberMarkers keyed by member id, and a missing entry leaves the map
 * untouched.
 */
package com.priraro.mangoplus.location;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.media.image.BitmapCallback;
import com.priraro.mangoplus.utils.AvatarFrameMaker;

class MarkerIconLoadCallback implements BitmapCallback {
    final MapFragment mapFragment;
    final CircleMemberMessage memberItem;

    MarkerIconLoadCallback(MapFragment mapFragment, CircleMemberMessage memberItem) {
        this.mapFragment = mapFragment;
        this.memberItem = memberItem;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        bitmap = AvatarFrameMaker.getInstance(mapFragment.getContext()).composeAvatar(bitmap);
        // The lookup uses the member id from the captured message, so the icon goes to whatever
        // marker that id maps to when the bitmap arrives.
        Marker marker = (Marker) mapFragment.memberMarkers.get(memberItem.getCircleMemberVO().getMember_id());
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
