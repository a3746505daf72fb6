/*
 * Handles the chat screen's UI messages on the activity's handler thread. The message code picks
 * the work: 10 sends an image, 9 draws a frame of the voice-playback animation, 8 hides the
 * loading view, 16 shows a recording countdown digit, 0 shows an error toast and 32 redraws the
 * list. Timer tasks post codes 9 and 16 from background threads, so every view change happens
 * here. Any other code is ignored.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class ChatHandler extends Handler {

	final SingleIMActivity activity;

	ChatHandler(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Inserts the picture from activity.imageUrl into the chat first, then sends it as an
		// IMAGE message.
		if (msg.what == 10) {
			LogUtils.info("lixi","IMActivity.java handleMessage msg.what == 10");
			activity.insertPicReceiver(activity.imageUrl, null);
			activity.sendMessage("IMAGE");
		} else if (msg.what == 9) {
			if (msg.arg2 == 1) {
				// Once the player has stopped, the timers are cancelled so no more frames arrive,
				// and the icon is left on its resting frame s_3.
				if (!activity.mediaPlayer.isPlaying()) {
					if (activity.playTimer != null) {
						activity.playTimer.cancel();
					}
					if (activity.playTimerTask != null) {
						activity.playTimerTask.cancel();
					}
					activity.meAudioImage.setBackgroundResource(R.drawable.s_3);
				} else if (!activity.playCompleted) {
					if (msg.arg1 == 3) {
						activity.meAudioImage.setBackgroundResource(R.drawable.s_1);
					} else if (msg.arg1 == 2) {
						activity.meAudioImage.setBackgroundResource(R.drawable.s_2);
					} else {
						activity.meAudioImage.setBackgroundResource(R.drawable.s_3);
					}
				} else {
					// The player still reports playing, but playCompleted is set, so the animation
					// is stopped the same way as when playback has ended.
					if (activity.playTimer != null) {
						activity.playTimer.cancel();
					}
					if (activity.playTimerTask != null) {
						activity.playTimerTask.cancel();
					}

					activity.meAudioImage.setBackgroundResource(R.drawable.s_3);
				}
			} else {
				if (!activity.mediaPlayer.isPlaying()) {
					if (activity.playTimer != null) {
						activity.playTimer.cancel();
					}
					if (activity.playTimerTask != null) {
						activity.playTimerTask.cancel();
					}
					activity.otherAudioImage.setBackgroundResource(R.drawable.r_3);
				} else if (!activity.playCompleted) {
					if (msg.arg1 == 3) {
						activity.otherAudioImage.setBackgroundResource(R.drawable.r_1);
					} else if (msg.arg1 == 2) {
						activity.otherAudioImage.setBackgroundResource(R.drawable.r_2);
					} else {
						activity.otherAudioImage.setBackgroundResource(R.drawable.r_3);
					}
				} else {
					if (activity.playTimer != null) {
						activity.playTimer.cancel();
					}
					if (activity.playTimerTask != null) {
						activity.playTimerTask.cancel();
					}
					// Both icons are reset here, each guarded against null, unlike the other
					// branches, which touch only one icon.
					if (activity.otherAudioImage != null) {
						activity.otherAudioImage.setBackgroundResource(R.drawable.r_3);
					}
					if (activity.meAudioImage != null) {
						activity.meAudioImage.setBackgroundResource(R.drawable.s_3);
					}
				}
			}
		} else if (msg.what == 8) {

			activity.loadingView.dismiss();
		} else if (msg.what == 16) {
			if (msg.arg1 == 10) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 10");
				activity.tenSecondImage.setImageResource(R.drawable.ten);
			} else if (msg.arg1 == 9) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 9");
				activity.tenSecondImage.setImageResource(R.drawable.nine);
			} else if (msg.arg1 == 8) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 8");
				activity.tenSecondImage.setImageResource(R.drawable.eight);
			} else if (msg.arg1 == 7) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 7");
				activity.tenSecondImage.setImageResource(R.drawable.seven);
			} else if (msg.arg1 == 6) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 6");
				activity.tenSecondImage.setImageResource(R.drawable.six);
			} else if (msg.arg1 == 5) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 5");
				activity.tenSecondImage.setImageResource(R.drawable.five);
			} else if (msg.arg1 == 4) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 4");
				activity.tenSecondImage.setImageResource(R.drawable.four);
			} else if (msg.arg1 == 3) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 3");
				activity.tenSecondImage.setImageResource(R.drawable.three);
			} else if (msg.arg1 == 2) {
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 2");
				activity.tenSecondImage.setImageResource(R.drawable.two);
			} else if (msg.arg1 == 1) {
				// At 1 the recording is ended from here. loadingFlag is set to true so that
				// RecordTouchListener's release handling does not prepare and send the audio a
				// second time.
				LogUtils.info("lixi","IMActivity.java msg.arg1 == 1");
				activity.loadingFlag = true;
				activity.tenSecondImage.setImageResource(R.drawable.one);
				activity.historyHandler.removeCallbacksAndMessages(null);
				activity.tooLongLayout.setVisibility(View.VISIBLE);
				activity.sixtySecondLayout.setVisibility(View.GONE);
				if (activity.playTimer != null) {
					activity.playTimer.cancel();
				}
				if (activity.playTimerTask != null) {
					activity.playTimerTask.cancel();
				}
				// Resets the shared counter so the next recording counts down from 10 again.
				SingleIMActivity.historyPageSize = 10;

				activity.prepareAudio();

				// The clip is sent only if it lasts at least one second and was not cancelled by a
				// slide up (isRefreshing). The flag is then cleared for the next recording.
				if ((activity.audioDuration >= 1.0F) && (!activity.isRefreshing)) {
					activity.sendMessage("AUDIO");
				}
				activity.isRefreshing = false;
			} else {
				activity.loadingFlag = true;
				activity.historyHandler.removeCallbacksAndMessages(null);
				activity.tooLongLayout.setVisibility(View.VISIBLE);
				activity.sixtySecondLayout.setVisibility(View.GONE);
				if (activity.playTimer != null) {
					activity.playTimer.cancel();
				}
				if (activity.playTimerTask != null) {
					activity.playTimerTask.cancel();
				}
				SingleIMActivity.historyPageSize = 10;

				activity.prepareAudio();
				if ((activity.audioDuration >= 1.0F) && (!activity.isRefreshing)) {
					activity.sendMessage("AUDIO");
				}
				activity.isRefreshing = false;

			}
		} else if (msg.what == 0) {
			String errorCode = (String) msg.obj;
			// Shows a fixed error toast. The error code in msg.obj is not shown to the user.
			ToastUtils.showToast(activity, "请求错误", "s");
		} else if (msg.what == 32) {
			Log.i("cc", "mHandler msg.what == 32");
			// Redraws the message list and scrolls it to the first row.
			activity.adapter.notifyDataSetChanged();
			activity.listView.setSelection(0);
		}
	}
}
