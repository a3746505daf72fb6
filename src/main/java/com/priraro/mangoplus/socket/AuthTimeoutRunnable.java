/*
 * Logs an authentication timeout for the socket, then asks the service to reset its connection
 * with no delay.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.utils.LogUtils;

class AuthTimeoutRunnable implements Runnable {
    final SocketService service;

    AuthTimeoutRunnable(SocketService service) {
        this.service = service;
    }

    public void run() {
        LogUtils.error(SocketService.logTag, "mAuthTimeoutRunnable， socket auth timeout, reconn");
        service.resetConnection(0L);
    }
}
