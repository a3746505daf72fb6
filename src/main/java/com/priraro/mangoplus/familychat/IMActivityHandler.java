/*
 * Carries out IMActivity's UI work for messages posted to it, chosen by msg.what: 10 sends an
 * IMAGE message, 9 animates a voice-bubble icon, 8 dismisses refreshView, 16 steps the recording
 * countdown image and 0 shows a toast. It reads and writes the activity's fields directly, mainly
 * timer, timerTask, mediaPlayer, isAudioIdle, isReady and the audio icon views. It is built
 * without a Looper argument, so messages are handled on the thread that created it, and that
 * thread must own those views.
 */
package com.priraro.mangoplus.familychat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class IMActivityHandler extends Handler {

	final IMActivity activity;
	
	IMActivityHandler(IMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10) {
			LogUtils.info("chatlog", "IMActivity.java handleMessage msg.what == 10");
			activity.sendMessage("IMAGE");
		} else if (msg.what == 9) {
			// An arg2 of 1 selects the own icon (meAudioImage); any other value selects the other
			// member's icon.
			if (msg.arg2 == 1) {
				// Once the player has stopped, both timers are cancelled and the icon goes back to
				// its resting frame.
				if (!activity.mediaPlayer.isPlaying()) {
					if (activity.timer != null) {
						activity.timer.cancel();
					}
					if (activity.timerTask != null) {
						activity.timerTask.cancel();
					}
					activity.meAudioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
				}
				else if (!activity.isAudioIdle) {
					// arg1 picks the frame: 3 gives first_me, 2 gives second_me and anything else
					// gives third_me. For example, a message with arg1 1 shows third_me.
					if (msg.arg1 == 3) {
						activity.meAudioImage.setBackgroundResource(R.drawable.first_me);
					} else if (msg.arg1 == 2) {
						activity.meAudioImage.setBackgroundResource(R.drawable.second_me);
					} else {
						activity.meAudioImage.setBackgroundResource(R.drawable.third_me);
					}
				} 
				else {
					if (activity.timer != null) {
						activity.timer.cancel();
					}
					if (activity.timerTask != null) {
						activity.timerTask.cancel();
					}
					activity.meAudioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
				}
			} 
			else {
				if (!activity.mediaPlayer.isPlaying()) {
					if (activity.timer != null) {
						activity.timer.cancel();
					}
					if (activity.timerTask != null) {
						activity.timerTask.cancel();
					}
					activity.otherAudioImage.setBackgroundResource(R.drawable.third_other);
				} else 
				if (!activity.isAudioIdle) {
					if (msg.arg1 == 3) {
						activity.otherAudioImage.setBackgroundResource(R.drawable.first_other);
					} else if (msg.arg1 == 2) {	
						activity.otherAudioImage.setBackgroundResource(R.drawable.second_other);
					} else {	
						activity.otherAudioImage.setBackgroundResource(R.drawable.third_other);
					}
				} 
				else {
					if (activity.timer != null) {
						activity.timer.cancel();
					}
					if (activity.timerTask != null) {
						activity.timerTask.cancel();
					}
					if (activity.otherAudioImage != null) {
						activity.otherAudioImage.setBackgroundResource(R.drawable.third_other);
					}
					if (activity.meAudioImage != null) {
						activity.meAudioImage.setBackgroundResource(R.drawable.me_audio_chat_default);
					}
				}
			}
		} else if (msg.what == 8) {	
			// refreshView must be non-null when a what-8 message arrives.
			activity.refreshView.dismiss();
		} else if (msg.what == 16) {
			// For arg1 from 10 down to 2, this branch only swaps the countdown image for the
			// drawable of the matching name, for example 7 shows seven.
			if (msg.arg1 == 10) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 10");
				activity.tenRecordImage.setImageResource(R.drawable.ten);
			} else if (msg.arg1 == 9) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 9");
				activity.tenRecordImage.setImageResource(R.drawable.nine);
			} else if (msg.arg1 == 8) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 8");
				activity.tenRecordImage.setImageResource(R.drawable.eight);
			} else if (msg.arg1 == 7) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 7");
				activity.tenRecordImage.setImageResource(R.drawable.seven);
			} else if (msg.arg1 == 6) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 6");
				activity.tenRecordImage.setImageResource(R.drawable.six);
			} else if (msg.arg1 == 5) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 5");
				activity.tenRecordImage.setImageResource(R.drawable.five);
			} else if (msg.arg1 == 4) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 4");
				activity.tenRecordImage.setImageResource(R.drawable.four);
			} else if (msg.arg1 == 3) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 3");
				activity.tenRecordImage.setImageResource(R.drawable.three);
			} else if (msg.arg1 == 2) {
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 2");
				activity.tenRecordImage.setImageResource(R.drawable.two);
			} else if (msg.arg1 == 1) {				
				LogUtils.info("chatlog", "IMActivity.java msg.arg1 == 1");
				// At 1 the countdown ends. Pending msgHandler messages are dropped, the too-long
				// notice shows, the timers stop and the recording is prepared.
				activity.isFirstLoad = true;
				
				activity.tenRecordImage.setImageResource(R.drawable.one);
				activity.msgHandler.removeCallbacksAndMessages(null);
				activity.tooLongLayout.setVisibility(View.VISIBLE);
				activity.sixtyRecordLayout.setVisibility(View.GONE);
				if (activity.timer != null) {
					activity.timer.cancel();
				}
				if (activity.timerTask != null) {
					activity.timerTask.cancel();
				}
				// pageSize is a static field, shared by all instances, and is set back to 10 here.
				IMActivity.pageSize = 10;
				activity.prepareRecordPlayback();
				// An AUDIO message is sent only when audioDuration is at least 1 and isReady is
				// false. isReady is then cleared in both cases.
				if (activity.audioDuration >= 1 && !activity.isReady) {
					activity.sendMessage("AUDIO");
				}
				activity.isReady = false;
			} else {
				activity.isFirstLoad = true;
				activity.msgHandler.removeCallbacksAndMessages(null);
				activity.tooLongLayout.setVisibility(View.VISIBLE);
				activity.sixtyRecordLayout.setVisibility(View.GONE);
				if (activity.timer != null) {
					activity.timer.cancel();
				}
				if (activity.timerTask != null) {
					activity.timerTask.cancel();
				}
				IMActivity.pageSize = 10;
				activity.prepareRecordPlayback();
				if (activity.audioDuration >= 1 && !activity.isReady) {
					activity.sendMessage("AUDIO");
				}
				activity.isReady = false;
			}
		} else if (msg.what == 0) {
			String info = (String)msg.obj;
			ToastUtils.showToast(activity, "请求错误", "s");
		}
	}
}
