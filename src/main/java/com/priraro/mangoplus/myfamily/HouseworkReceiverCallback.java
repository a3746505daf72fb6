/*
 * Confirm callback tied to a housework alarm receiver; confirming runs no action, and the receiver
 * reference is only stored.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.ui.ConfirmCallback;

class HouseworkReceiverCallback implements ConfirmCallback {
    final HouseworkAlarmBroadcastReceiver receiver;

    HouseworkReceiverCallback(HouseworkAlarmBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onConfirm() {

    }
}
