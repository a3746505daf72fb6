/*
 * A SocketMarker holding its SingleIMActivity; beyond storing that reference it defines no
 * behavior.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.socket.SocketMarker;

class SocketCallbackThree implements SocketMarker {
    final SingleIMActivity activity;

    SocketCallbackThree(SingleIMActivity activity) {
        this.activity = activity;
    }
}
