/*
 * Passes its three strings to service.showNotification when run, with the third argument replaced
 * by a fixed Chinese string.
 */
package com.priraro.mangoplus.socket;

class PictureMessageRunnable implements Runnable {

    final String arg1;
    final String arg2;
    final String arg4;

    final SocketService service;

    PictureMessageRunnable(SocketService service, String arg1, String arg2, String arg4) {
        this.service = service;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg4 = arg4;
    }

    @Override
    public void run() {
        service.showNotification(arg1, arg2, "发来一张图片", arg4);
    }
}
