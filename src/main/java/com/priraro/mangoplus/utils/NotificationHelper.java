/*
 * Posts status-bar notifications that open either the message center or the login screen when
 * tapped. showNotifyCenterMessage turns a NotifyCenterVo into text according to its type and posts
 * nothing when no text results; showLoginNotification posts a given tip. Both go through
 * showNotification, which always uses id 0, so each new notification replaces the one before.
 */
package com.priraro.mangoplus.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.MessageCenterActivity;

import org.bugaxx.util.StringTools;

public class NotificationHelper {

    private static void showNotification(Context context, int icon,
                                         CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Sound, vibration and a one-second-on, one-second-off light are set on the legacy fields,
        // then recoverBuilder copies them into a builder that adds the title, text and tap intent.
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.tickerText = tickerText;
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
        notificationManager.notify(0, notification);
    }

    public static void showNotifyCenterMessage(Context context, NotifyCenterVo vo, int unReadCount) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        String message = "";
        // Types 1, 2, 3 and 8 build text from the nickname and circle name, types 4 and 7 also
        // append the message, and types 9 and 10 use the message alone. Any other type leaves the
        // text empty and no notification is posted.
        switch (vo.getType()) {
            case 1:
                message = vo.getNick_name() + " 邀请你加入 " + vo.getCircle_name();
                break;
            case 2:
                message = vo.getNick_name() + " 加入 " +vo.getCircle_name();
                break;
            case 3:
                message = vo.getNick_name() + "("+vo.getCircle_name()+") 创建了一个新的事件闹钟,进入查看";
                break;
            case 4:
                message = "[集合]" + vo.getNick_name() + "("+vo.getCircle_name()+") 发起集合: "+vo.getMsg();
                break;
            case 7:
            	message = "[签到]" + vo.getNick_name() + "("+vo.getCircle_name()+") 正在 "+vo.getMsg();
                break;
            case 8:
            	message = vo.getNick_name() + "("+vo.getCircle_name()+") 创建了一个新的常用位置";
                break;
            case 9:
            	message = vo.getMsg();
                break;
            case 10:
            	message = vo.getMsg();
                break;
        }

        if (StringTools.isNotEmpty(message)) {
            // The title shows the unread count only when it is above one, e.g. 3 gives the
            // messages string followed by (3).
            showNotification(context, R.drawable.android_logo_icon, message,
                    unReadCount <= 1 ? context.getString(R.string.messages) : (context.getString(R.string.messages) + " ("+unReadCount+")"), message, intent);
        }
    }

    public static void showLoginNotification(Context context, String tips) {
        Intent intent = new Intent(context, LogInActivity.class);
        showNotification(context, R.drawable.android_logo_icon, tips,
                context.getString(R.string.messages), tips, intent);
    }
}
