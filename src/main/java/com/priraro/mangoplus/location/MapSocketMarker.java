/*
 * Implements SocketMarker by holding a MapFragment and a member id fixed at construction; it
 * declares no methods of its own.
 */
package com.priraro.mangoplus.location;

import com.priraro.mangoplus.socket.SocketMarker;

class MapSocketMarker implements SocketMarker {

    final MapFragment mapFragment;
    final String memberId;

    MapSocketMarker(final MapFragment mapFragment, final String memberId) {
        this.mapFragment = mapFragment;
        this.memberId = memberId;
    }
}
