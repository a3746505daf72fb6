/*
 * Runnable that asks the list for a new layout pass, so the request can be posted to run later.
 */
package com.priraro.mangoplus.ui;

class LayoutRequestRunnable implements Runnable {

    final HorizontalListView list;

    LayoutRequestRunnable(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.requestLayout();
    }

}
