/*
 * When the beep finishes, seeks the player back to the start so the next start() replays the sound
 * without preparing again.
 */
package com.priraro.mangoplus.qrcodescan;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final MipcaActivityCapture activity;

    ReplayOnCompletionListener(final MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
