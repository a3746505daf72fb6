package com.priraro.mangoplus.myfamily;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * Runs map camera moves posted as messages. Code 0 zooms back to the current position; code 1 pans
 * to the lat/lng in the message data.
 */
class MapCameraHandler extends Handler {
    final CoordinateCircleActivity activity;

    MapCameraHandler(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 : // zoom back onto the current position
                // Both paths zoom to level 15. State 6 uses locationLatLng and redraws the marker.
                // Otherwise the waypoint centre is used, then the marker is shown and the circle
                // updated.
                if(activity.iconState == 6) {
                    activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(activity.locationLatLng, 15), activity.animationDuration, new CameraFinishCallback(this));
                }else {
                    LatLng currentLatLng = new LatLng(activity.waypointLatitude, activity.waypointLongitude);
                    activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15), activity.animationDuration, new CameraLocateCallback(this, currentLatLng));
                }
                break;
            case 1: // move the camera to the position carried in the message data
                Bundle bundle = msg.getData();
                if(bundle != null) {
                    double tempLatitude = bundle.getDouble("lat");
                    double tempLongitude = bundle.getDouble("lng");
                    final LatLng tempLatLng = new LatLng(tempLatitude,	tempLongitude);
                    // A zero latitude or longitude skips the move. Bundle.getDouble returns 0.0
                    // for a missing key, so absent data also skips.
                    if (tempLatitude != 0 && tempLongitude != 0) {
                        CameraUpdate factory = CameraUpdateFactory.changeLatLng(tempLatLng);
                        activity.aMap.animateCamera(factory, activity.animationDuration, new CameraMoveCallback(this, tempLatLng));
                    }
                }
                break;
            // Any other message code is ignored.
            default:
                break;
        }
    }
}
