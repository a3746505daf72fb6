/*
 * Click handler that hides the unread badges, broadcasts a message-center change, opens the
 * message center, then dismisses the hosting dialog.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.priraro.mangoplus.mainframe.MessageCenterActivity;

class MessageCenterClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ImageView badge;

    final ImageView secondBadge;

    final Context context;

    MessageCenterClickListener(CircleDialog dialog, ImageView badge, ImageView secondBadge,
                               Context context) {
        this.dialog = dialog;
        this.badge = badge;
        this.secondBadge = secondBadge;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Both badges are hidden only when the first badge exists and is visible. In that case
        // secondBadge must be non-null, because it is not checked.
        if (badge != null) {
            if (badge.getVisibility() == View.VISIBLE) {
                badge.setVisibility(View.INVISIBLE);
                secondBadge.setVisibility(View.INVISIBLE);
            }
        }
        // The broadcast goes out on every click, whether or not a badge was showing.
        context.sendBroadcast(new Intent(
                "com.priraro.mangoplus.messageCenterChange"));
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

}
