/*
 * Logs a heartbeat timeout, sets the service's heartBeatTimeoutTask field back to null, then
 * resets the connection immediately with zero delay.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.utils.LogUtils;

class HeartBeatTimeoutRunnable implements Runnable {

    final SocketService service;

    HeartBeatTimeoutRunnable(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        LogUtils.error(SocketService.logTag,
                "mHeartBeatTimeoutRunnable， socket BeartBeat timeout, reconn");
        service.heartBeatTimeoutTask = null;
        service.resetConnection(0);
    }
}
