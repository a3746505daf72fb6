/*
 * Closes the circle list screen when the delete-all-circles action arrives. The action is checked
 * again here even though the registered filter holds only that action.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeleteAllCirclesReceiver extends BroadcastReceiver {

    final CircleListAcitvity activity;

    DeleteAllCirclesReceiver(CircleListAcitvity circleListAcitvity) {
        activity = circleListAcitvity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.priraro.mangoplus.DeleteAllCircles".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
