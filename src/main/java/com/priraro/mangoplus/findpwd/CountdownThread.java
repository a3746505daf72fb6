/*
 * Counts down once per second on its own thread. It reads and decrements the activity's countdown
 * field and posts each value to the activity's handler, stopping when counting is cleared or zero
 * is reached.
 */
package com.priraro.mangoplus.findpwd;

import android.os.Message;

/**
 * 倒计时线程，countdown减到0的时候自动停止
 */
class CountdownThread extends Thread {
    final FindPwdByPhoneSecondStepTwo activity;

    CountdownThread(FindPwdByPhoneSecondStepTwo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.counting) {
            Message msg = Message.obtain(activity.handler);
            // Example with countdown 2: posts 2 and then 1, one second apart, then sends code 11,
            // which leaves countdown at -1.
            if (activity.countdown != 0) {
                msg.what = 10;
                msg.arg1 = activity.countdown--;
                msg.sendToTarget();
                try {
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                msg.what = 11;
                msg.arg1 = activity.countdown--;
                activity.counting = false;
                msg.sendToTarget();
                break;
            }
        }
    }
}
