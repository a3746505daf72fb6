/*
 * Passes its four constructor strings to service.showNotification, in the same order, when run, so
 * the call can be posted to another thread.
 */
package com.priraro.mangoplus.socket;

class SendMessageRunnable implements Runnable {

    final String arg1;
    final String arg2;
    final String arg3;
    final String arg4;

    final SocketService service;

    SendMessageRunnable(SocketService service, String arg1, String arg2, String arg3, String arg4) {
        this.service = service;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public void run() {
        service.showNotification(arg1, arg2, arg3, arg4);
    }
}
