package com.priraro.mangoplus.socket;

/** Marker interface. */
public interface SocketMarker {

}
