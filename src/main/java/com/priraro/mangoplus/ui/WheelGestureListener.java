/*
 * Turns touch gestures into WheelView scrolling: a drag scrolls by the finger distance, a fling
 * starts the shared Scroller from the wheel's pixel position and calls setNextMessage(0), and a
 * touch during scrolling stops the fling.
 */
package com.priraro.mangoplus.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that scrolls and flings the wheel.
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener{
    final WheelView wheelView;

    WheelGestureListener(WheelView wheelView){
       this.wheelView=wheelView;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returns true only when it interrupted a running scroll, after clearing any pending
        // animation messages.
        if (wheelView.scrollingPerformed) {
            wheelView.scroller.forceFinished(true);
            wheelView.clearMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // Absolute pixel position; for example, item 3 at height 40 with offset 10 gives 130,
        // which the handler later compares with the scroller's position.
        wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;

        int maxY = (wheelView.cyclic ? Integer.MAX_VALUE
                : wheelView.adapter.getItemsCount() * wheelView.getItemHeight());
        int minY = (wheelView.cyclic ? -maxY : 0);
        wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY,
                maxY);
        wheelView.setNextMessage(0);
        return true;
    }

    // Scrolling
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheelView.startScrolling();
        wheelView.doScroll((int) -distanceY);
        return true;
    }
}
