/*
 * Closes the owning SingleIMActivity on every change notification, ignoring selfChange; the
 * Handler given to super decides the callback thread.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

class ActivityFinishObserver extends ContentObserver {
    final SingleIMActivity activity;

    ActivityFinishObserver(SingleIMActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.finish();

    }

}
