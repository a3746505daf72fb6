/*
 * Reacts to any change in observed content by calling onHookPlaceholder on the owning
 * SingleIMActivity, on the supplied Handler's thread.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

class ChatRefreshObserver extends ContentObserver {
    final SingleIMActivity activity;

    ChatRefreshObserver(SingleIMActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.onHookPlaceholder();
    }

}
