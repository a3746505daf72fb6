/*
 * Callback pair a WheelView reports to when scrolling starts and finishes.
 */
package com.priraro.mangoplus.ui;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
