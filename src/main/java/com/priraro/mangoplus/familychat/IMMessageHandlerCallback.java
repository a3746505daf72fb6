/*
 * Reacts to delayed messages from the voice touch listener. Message 2 shows sixtyRecordLayout,
 * starts the timer and hides the recording layout; message 4 hides the too-short notice; any other
 * code is only logged.
 */
package com.priraro.mangoplus.familychat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class IMMessageHandlerCallback implements Handler.Callback {

    final IMActivity activity;

    IMMessageHandlerCallback(IMActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        LogUtils.info("lixi", (new StringBuilder("---------- handleMessage msg = ")).append(message.what).toString());
        if(message.what == 2)
        {
            activity.sixtyRecordLayout.setVisibility(View.VISIBLE);
            activity.startTimer();
            activity.recordingLayout.setVisibility(View.GONE);
        } else
        if(message.what == 4)
            activity.tooShortLayout.setVisibility(View.GONE);
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
