/*
 * Turns countdown messages from CountdownThread into calls to the owning second-step activity's
 * showCountdown.
 */
package com.priraro.mangoplus.findpwd;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final FindPwdByPhoneSecondStepTwo owner;

    CountdownHandler(FindPwdByPhoneSecondStepTwo owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 10 carries the remaining seconds in arg1; code 11 ends the count and always
            // shows 0.
            case 10: {
                int countdown = msg.arg1;
                owner.showCountdown(countdown);
                break;
            }
            case 11: {
                owner.showCountdown(0);
                break;
            }
        }
    }
}
