/*
 * Sets the activity's isAudioIdle flag to true when the media player finishes playing.
 */
package com.priraro.mangoplus.familychat;

import android.media.MediaPlayer;

class IMPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final IMActivity activity;

    IMPlaybackCompletionListener(IMActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        activity.isAudioIdle = true;
    }

}
