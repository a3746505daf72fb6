/*
 * Forwards every change notification to SingleIMActivity.handleChatPacket, whatever selfChange
 * says; the Handler passed to super picks the callback thread.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

class ChatDataObserver extends ContentObserver {

    final SingleIMActivity activity;

    ChatDataObserver(SingleIMActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.handleChatPacket();

    }
}
