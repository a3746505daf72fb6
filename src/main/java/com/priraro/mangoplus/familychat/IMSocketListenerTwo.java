package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.socket.SocketMarker;

/**
 * Implements SocketMarker and only keeps the IM activity it was built with.
 */
class IMSocketListenerTwo implements SocketMarker {

    final IMActivity activity;

    IMSocketListenerTwo(IMActivity activity)
    {
        this.activity = activity;
    }

}
