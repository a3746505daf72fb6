/*
 * Handles the alarm broadcasts that both housework activities schedule through setAlarm, reading
 * the housework_message and circle_id extras. onReceive first signals a data change under
 * notify_housework, then posts a status-bar notification titled with the circle's name that opens
 * HouseworkActivity for that circle, and then shows a system-alert dialog with the message.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

public class HouseworkAlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = HouseworkAlarmBroadcastReceiver.class.getSimpleName();

    /**
     * Set at the start of each onReceive, before the dialog callback that receives this object is
     * built.
     */
    private Context context;

    /**
     * Posts a status bar notification that opens the circle's housework list.
     */
    private void showNotification(Context mContext, String message, String circle_id, String circle_name) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the older Notification field API together with setLatestEventInfo instead of a
        // builder.
        Notification notification = new Notification();
        String title = "[事件闹钟]" + circle_name;
        long currentTimeMillis = System.currentTimeMillis();
        notification.icon = R.drawable.android_logo_icon;
        notification.tickerText = message;
        notification.when = currentTimeMillis;
        // Auto-cancel removes the notification when tapped; with FLAG_SHOW_LIGHTS the LED blinks
        // one second on and one second off.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        Intent notificationIntent = new Intent(mContext, HouseworkActivity.class);
        notificationIntent.putExtra("circle_id", circle_id);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm, and
        // each call replaces its circle_id extra with the newest one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(mContext, title, message,
                contentIntent);
        // The fixed id 10 makes each new alarm replace the previous one in the status bar instead
        // of adding another.
        notificationManager.notify(10, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(logTag, "onReceive");

        this.context = context;
        AppUtils.getInstance().notifyDataChanged(this.context, "notify_housework");

        String message = intent.getStringExtra("housework_message");
        String circle_id = intent.getStringExtra("circle_id");

        // The circle name comes from the local CircleDao record for the circle_id extra.
        this.showNotification(context, message, circle_id,
                ((CircleDao) (InstanceFactory.createInstance(CircleDao.class)))
                        .findById(circle_id).getCircle_name());

        CircleDialog dialog = new CircleDialog(context, R.style.create_circle_dialog,
                R.layout.housework_notify);
        // TYPE_SYSTEM_ALERT lets the dialog show from a receiver context that has no activity
        // window; this window type needs the SYSTEM_ALERT_WINDOW permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.showSingleButtonDialog("事件闹钟", message, "我知道了",
                new HouseworkReceiverCallback(this));
    }
}
