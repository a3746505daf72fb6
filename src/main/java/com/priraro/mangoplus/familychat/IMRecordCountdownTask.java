/*
 * Timer tick for playback of the item at index: while audioDuration is nonzero, it sends playState
 * and the index to the UI handler as message 9, then decrements playState.
 */
package com.priraro.mangoplus.familychat;

import android.os.Message;

import java.util.TimerTask;

class IMRecordCountdownTask extends TimerTask {

    final IMActivity activity;
    final int index;

    IMRecordCountdownTask(IMActivity activity, int pos)
    {
        super();
        this.activity = activity;
        index = pos;
    }

    @Override
    public void run()
    {
        if(activity.audioDuration != 0.0F)
        {
            // A playState of 0 restarts at 3, so the values sent cycle 3, 2, 1, 3, 2, 1.
            if(activity.playState == 0)
                activity.playState = 3;
            Message message = activity.uiHandler.obtainMessage();
            message.arg1 = activity.playState;
            message.arg2 = index;
            message.what = 9;
            activity.uiHandler.sendMessage(message);
            activity.playState = activity.playState - 1;
        }
    }

}
