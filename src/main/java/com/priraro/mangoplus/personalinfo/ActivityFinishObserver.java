/*
 * Finishes the given PersonalInfoActivity whenever the observed content changes; the handler given
 * to the constructor decides which thread runs onChange.
 */
package com.priraro.mangoplus.personalinfo;

import android.database.ContentObserver;
import android.os.Handler;

class ActivityFinishObserver extends ContentObserver {
    final PersonalInfoActivity activity;

    ActivityFinishObserver(final PersonalInfoActivity activity, final Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(final boolean selfChange) {
        this.activity.finish();
    }
}
