/*
 * Drives press-to-talk voice messages from touch events. A press in the lower half of the screen
 * shows the recording overlay, prepares an audio file and queues message 2 fifty seconds later. A
 * release cleans up the ticker, timers, counter and overlays and may send the clip as "AUDIO".
 * Sliding above the button arms cancel mode. With no external storage directory, only a toast is
 * shown.
 */
package com.priraro.mangoplus.familychat;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priraro.mangoplus.R;

class IMVoiceTouchListener implements View.OnTouchListener {

    final IMActivity activity;

    IMVoiceTouchListener(IMActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        int location[] = new int[2];
        activity.recordButton.getLocationInWindow(location);
        // top is the button's top edge in window coordinates; the move branch compares it with the
        // raw Y of the touch.
        int top = location[1];
        int left = location[0];
        if(!Environment.getExternalStorageDirectory().exists())
            Toast.makeText(activity, "No SDCard", Toast.LENGTH_LONG).show();
        else
        {
            // Action 0 is ACTION_DOWN; with screenHeight 1920, only a rawY above 960 counts.
            if(motionevent.getAction() == 0 && motionevent.getRawY() > (float)(activity.screenHeight / 2))
            {
                activity.isFirstLoad = false;
                activity.restartTicker();
                activity.recordButton.setBackgroundResource(R.color.divider_line);
                activity.recordButton.setText("\u677E\u5F00 \u7ED3\u675F");
                activity.recordingLayout.setVisibility(View.VISIBLE);
                // The name uses startTime before it is reset below, so it holds the time of the
                // previous press.
                String s = activity.startTime + ".amr";
                activity.prepareAudioFile(s);
                // 通过Handler发送消息2
                activity.msgHandler.sendEmptyMessageDelayed(2, 50000L);
                activity.startTime = System.currentTimeMillis();
            }
            if(motionevent.getAction() == 1)
            {
                activity.endTime = System.currentTimeMillis();
                // Action 1 is ACTION_UP; integer seconds mean a 999 ms hold gives 0 and shows the
                // too-short notice, while 1000 ms does not.
                if((activity.endTime - activity.startTime) / 1000L == 0L)
                {
                    activity.tooShortLayout.setVisibility(View.VISIBLE);
                    activity.recordButton.setBackgroundResource(R.drawable.chat_send_btn);
                    activity.stopTicker();
                    activity.recordButton.setText("\u6309\u4F4F \u8BF4\u8BDD");
                    activity.msgHandler.removeCallbacksAndMessages(null);
                    if(activity.timer != null)
                        activity.timer.cancel();
                    if(activity.timerTask != null)
                        activity.timerTask.cancel();
                    // Resets the static counter that IMCountdownTask counts down.
                    IMActivity.pageSize = 10;
                    activity.deleteLayout.setVisibility(View.GONE);
                    activity.recordingLayout.setVisibility(View.GONE);
                    activity.sixtyRecordLayout.setVisibility(View.GONE);
                    activity.tooLongLayout.setVisibility(View.GONE);
                    // The clip is sent only if it lasts at least 1 s and the slide-up cancel did
                    // not set isReady; isReady is cleared either way.
                    if(!activity.isFirstLoad)
                    {
                        activity.prepareRecordPlayback();
                        if(activity.audioDuration >= 1.0F && !activity.isReady)
                        {
                            activity.sendMessage("AUDIO");
                        }
                        activity.isReady = false;
                    }
                    // Message 4 hides the too-short notice after 1 s; returning here skips the
                    // identical block below.
                    activity.msgHandler.sendEmptyMessageDelayed(4, 1000L);
                    return false;
                } else
                {
                    activity.recordButton.setBackgroundResource(R.drawable.chat_send_btn);
                    activity.stopTicker();
                    activity.recordButton.setText("\u6309\u4F4F \u8BF4\u8BDD");
                    activity.msgHandler.removeCallbacksAndMessages(null);
                    if(activity.timer != null)
                        activity.timer.cancel();
                    if(activity.timerTask != null)
                        activity.timerTask.cancel();
                    IMActivity.pageSize = 10;
                    activity.deleteLayout.setVisibility(View.GONE);
                    activity.recordingLayout.setVisibility(View.GONE);
                    activity.sixtyRecordLayout.setVisibility(View.GONE);
                    activity.tooLongLayout.setVisibility(View.GONE);
                }
                if(!activity.isFirstLoad)
                {
                    activity.prepareRecordPlayback();
                    if(activity.audioDuration >= 1.0F && !activity.isReady)
                    {
                        activity.sendMessage("AUDIO");
                    }
                    activity.isReady = false;
                }
            }
            // Action 2 is ACTION_MOVE; a finger above the button's top but still in the lower half
            // shows the delete layout and sets isReady, so the release will not send.
            if(motionevent.getAction() == 2 && motionevent.getRawY() < (float)top && motionevent.getRawY() > (float)(activity.screenHeight / 2))
            {
                activity.deleteLayout.setVisibility(View.VISIBLE);
                activity.recordingLayout.setVisibility(View.GONE);
                activity.isReady = true;
            }
        }
        return false;
    }

}
