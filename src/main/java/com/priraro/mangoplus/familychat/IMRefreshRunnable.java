/*
 * Updates the volume icon, then posts activity.refreshRunnable to the main handler with no delay.
 */
package com.priraro.mangoplus.familychat;

class IMRefreshRunnable implements Runnable {

    final IMActivity activity;

    IMRefreshRunnable(IMActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.updateVolumeIcon();
        activity.mainHandler.post(activity.refreshRunnable);
    }

}
