/*
 * Refreshes the activity's icon, blocks the current thread for 100 ms, then posts the
 * scroll-to-bottom task to the activity's main handler.
 */
package com.priraro.mangoplus.singlechat;

class PostDelayedRunnable implements Runnable {
    final SingleIMActivity activity;

    PostDelayedRunnable(SingleIMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSiriIcon();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.mainHandler.post(activity.scrollToBottomTask);
    }
}
