/*
 * Timer tick that, while the shared static counter IMActivity.pageSize is nonzero, posts its
 * current value to the UI handler as message 16 and then decrements it.
 */
package com.priraro.mangoplus.familychat;

import android.os.Message;

import java.util.TimerTask;

class IMCountdownTask extends TimerTask {


    final IMActivity activity;

    IMCountdownTask(IMActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(IMActivity.pageSize != 0)
        {
            Message message = activity.uiHandler.obtainMessage();
            message.arg1 = IMActivity.pageSize;
            message.what = 16;
            activity.uiHandler.sendMessage(message);
            IMActivity.pageSize = IMActivity.pageSize - 1;
        }
    }

}
