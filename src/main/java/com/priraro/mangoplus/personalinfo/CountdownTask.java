/*
 * Timer tick that posts the activity's current seconds value to its handler as arg1 and then
 * decrements it, so successive ticks show N, N-1 and so on down to 0.
 */
package com.priraro.mangoplus.personalinfo;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final PersonalInfoPhoneActivity activity;

    CountdownTask(final PersonalInfoPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = activity.handler.obtainMessage();
        msg.arg1 = activity.seconds;
        activity.handler.sendMessage(msg);
        activity.seconds = activity.seconds - 1;
    }
}
