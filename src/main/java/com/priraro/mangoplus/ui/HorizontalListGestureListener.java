/*
 * Turns touch gestures into HorizontalListView behaviour. Down and fling go straight to the list.
 * Scroll adds the drag delta to the list's nextX under the list's lock and requests layout,
 * leaving child placement to the list. Long press and confirmed tap find the child under the
 * finger in screen coordinates and report the adapter position leftViewIndex + 1 + child index.
 */
package com.priraro.mangoplus.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView list;

    HorizontalListGestureListener(HorizontalListView list) {
        this.list = list;
    }

    /**
     * Both the view rectangle and the event's raw X/Y are absolute screen values. Example: a child
     * at screen (100, 400) sized 80x120 covers [100,180)x[400,520), so a touch at (150, 450) is
     * inside.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        Rect hitRect = new Rect();
        int[] viewLocOnScreen = new int[2];
        view.getLocationOnScreen(viewLocOnScreen);
        int viewLeft = viewLocOnScreen[0];
        int viewRight = viewLeft + view.getWidth();
        int viewTop = viewLocOnScreen[1];
        int viewBottom = viewTop + view.getHeight();
        hitRect.set(viewLeft, viewTop, viewRight, viewBottom);
        int clickX = (int) event.getRawX();
        int clickY = (int) event.getRawY();
        return hitRect.contains(clickX, clickY);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return list.handleDown(event);
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return list.handleFling(event1, event2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = list.getChildAt(i);
            if (isTouchInside(event, child)) {
                if (list.onItemLongClickListener != null) {
                    // Example: with leftViewIndex = 4, the third child (i = 2) reports position 7
                    // and the adapter id of item 7.
                    list.onItemLongClickListener.onItemLongClick(list, child, list.leftViewIndex + 1 + i,
                            list.adapter.getItemId(i + (list.leftViewIndex + 1)));
                }
                // Only the first child hit by index is reported.
                break;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (list) {
            // distanceX is the last move's delta and is positive when the finger drags left. nextX
            // therefore grows as content moves left, and the cast drops fractions.
            list.nextX += (int) distanceX;
        }
        list.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (isTouchInside(event, child)) {
                // The click and selected listeners both fire for the same hit, each only if it is
                // set.
                if (list.onItemClickListener != null) {
                    list.onItemClickListener.onItemClick(list, child, list.leftViewIndex + 1 + i,
                            list.adapter.getItemId(list.leftViewIndex + 1 + i));
                }
                if (list.onItemSelectedListener != null) {
                    list.onItemSelectedListener.onItemSelected(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(list.leftViewIndex + 1
                            + i));
                }
                break;
            }
        }
        // A tap that misses every child is still consumed.
        return true;
    }

}
