package com.priraro.mangoplus.register;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task for the V2 resend countdown. UI updates go through the activity's handler, not this
 * thread.
 */
class RegisterPhoneV2CountdownTask extends TimerTask {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2CountdownTask(RegisterPhoneActivityV2 paramRegisterPhoneActivityV2) {
        this.activity = paramRegisterPhoneActivityV2;
    }

    public void run() {
        Message localMessage = this.activity.handler.obtainMessage();
        // The current value is sent before the decrement, so 60 is the first tick and 0 the last
        // one handled.
        localMessage.arg1 = this.activity.countdownSeconds;
        this.activity.handler.sendMessage(localMessage);
        RegisterPhoneActivityV2 localRegisterPhoneActivityV2 = this.activity;
        localRegisterPhoneActivityV2.countdownSeconds -= 1;
    }
}
