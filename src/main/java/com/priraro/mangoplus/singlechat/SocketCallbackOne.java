/*
 * A SocketMarker that only keeps a reference to its SingleIMActivity and adds no behavior.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.socket.SocketMarker;

class SocketCallbackOne implements SocketMarker {
    final SingleIMActivity activity;

    SocketCallbackOne(SingleIMActivity activity) {
        this.activity = activity;
    }
}
