/*
 * Sets the activity's playCompleted flag when the media player finishes; the player itself is not
 * touched.
 */
package com.priraro.mangoplus.singlechat;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final SingleIMActivity activity;

	PlaybackCompletionListener(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playCompleted = true;
	}
}
