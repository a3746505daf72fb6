/*
 * Routes messages to the map fragment: a message whose what is 8 carries a circle id string in obj
 * and triggers onMemberLocationChanged for that id, and all other messages are ignored.
 */
package com.priraro.mangoplus.location;

import android.os.Handler;
import android.os.Message;

class MapMessageHandler extends Handler {
    final MapFragment mapFragment;

    MapMessageHandler(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8:
                String circleId = (String) msg.obj;
                mapFragment.onMemberLocationChanged(circleId);
                break;
            default:
                break;
        }
    }
}
