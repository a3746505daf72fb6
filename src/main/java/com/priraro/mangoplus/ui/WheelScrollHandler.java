/*
 * Handler that steps the wheel's Scroller once per message, scrolls the view by the change in
 * position and reposts the same message code until the Scroller finishes; then code 0 calls
 * justify and any other code calls finishScrolling.
 */
package com.priraro.mangoplus.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that drives the wheel's scroll animation.
 */
class WheelScrollHandler extends Handler {
    final WheelView wheelView;

    WheelScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void handleMessage(Message msg) {
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        // For example, with lastScrollY at 130 and the scroller at 110, delta is 20 and
        // doScroll(20) runs.
        int delta = wheelView.lastScrollY - currY;
        wheelView.lastScrollY = currY;
        if (delta != 0) {
            wheelView.doScroll(delta);
        }
        // Within one pixel of the target, the scroller is forced to finish so the loop stops.
        if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
            currY = wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        if (!wheelView.scroller.isFinished()) {
            wheelView.animationHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheelView.justify();
        } else {
            wheelView.finishScrolling();
        }
    }
}
