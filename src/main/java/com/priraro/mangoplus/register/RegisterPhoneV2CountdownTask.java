/*
 * Timer task for the V2 phone countdown. Each run posts countdownSeconds to the activity's handler
 * as arg1, and then decrements it.
 */
package com.priraro.mangoplus.register;

import android.os.Message;

import java.util.TimerTask;

class RegisterPhoneV2CountdownTask extends TimerTask {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2CountdownTask(RegisterPhoneActivityV2 activity) {
        this.activity = activity;
    }

    public void run() {
        Message msg = this.activity.handler.obtainMessage();
        msg.arg1 = this.activity.countdownSeconds;
        this.activity.handler.sendMessage(msg);
        // The decrement comes after the send. From 60, the messages carry 60, 59, … down to 0, and
        // the message carrying 0 stops the countdown.
        this.activity.countdownSeconds -= 1;
    }
}
