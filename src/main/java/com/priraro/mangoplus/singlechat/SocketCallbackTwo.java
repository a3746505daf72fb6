/*
 * A SocketMarker that stores a reference to its SingleIMActivity and adds nothing else.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.socket.SocketMarker;

class SocketCallbackTwo implements SocketMarker {
    final SingleIMActivity activity;

    SocketCallbackTwo(SingleIMActivity activity) {
        this.activity = activity;
    }
}
