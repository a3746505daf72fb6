package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.socket.SocketMarker;

/**
 * Implements SocketMarker and only keeps the IM activity it was built with.
 */
class IMSocketListenerThree
    implements SocketMarker
{

    final IMActivity activity;

    IMSocketListenerThree(IMActivity activity)
    {
        this.activity = activity;
    }

}
