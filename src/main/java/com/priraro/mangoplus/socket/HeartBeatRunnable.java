/*
 * Each run sends a heartbeat request, then removes the service's pending heartBeatTask from
 * workerHandler and reposts it 180000 ms later.
 */
package com.priraro.mangoplus.socket;

class HeartBeatRunnable implements Runnable {
    final SocketService service;

    HeartBeatRunnable(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendHeartBeatReq();
        service.workerHandler.removeCallbacks(service.heartBeatTask);

        service.workerHandler.postDelayed(service.heartBeatTask, 180000L);
    }
}
