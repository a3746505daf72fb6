/*
 * Touch handler for the hold-to-talk button, running the whole recording gesture. A press starts
 * recording to a file named after the press time and schedules the fifty-second notice. A slide
 * above the button marks the clip for cancelling. A release either sends the clip or shows the
 * too-short notice, and a cancel discards it. Every exit path resets the button text, the timers,
 * the shared countdown counter and the pending historyHandler messages.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;

class RecordTouchListener implements View.OnTouchListener {
	final SingleIMActivity activity;

	RecordTouchListener(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		FileManager.printCallStack();

		// The button's window position is only logged and does not affect the outcome.
		int[] b_location = new int[2];
		activity.recordButton.getLocationInWindow(b_location);
		int btn_rc_Y = b_location[1];
		int btn_rc_x = b_location[0];

		
		LogUtils.info("lixi1","SingleIMActivity.java onTouch event.getY() = "+event.getY()+", event.getAction() = "+event.getAction()+", height / 2 = "+(activity.screenHeight / 2)+", btn_rc_Y = "+btn_rc_Y);
		
		// Without external storage the method returns false, so the view does not take the gesture
		// and nothing is recorded.
		if (!Environment.getExternalStorageDirectory().exists()) {
			LogUtils.info("lixi2","SingleIMActivity.java onTouchEvent !Environment.getExternalStorageDirectory().exists()");
			Toast.makeText(activity, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}else{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtils.info("lixi2","SingleIMActivity.java onTouchEvent event.getAction() == MotionEvent.ACTION_DOWN");
			// Cleared at the press; ChatHandler sets it to true if the countdown ends the
			// recording first, and the release then skips sending.
			activity.loadingFlag = false;
			activity.startScrollTask();
			activity.recordButton.setBackgroundResource(R.color.divider_line);
			activity.recordButton.setText("松开 结束");
			activity.recordingLayout.setVisibility(View.VISIBLE);
			activity.loadStartTime = System.currentTimeMillis();
			// The file name is the press time in milliseconds plus .amr, so two presses in the
			// same millisecond would share a name.
			String path = activity.loadStartTime + ".amr";
			activity.startRecording(path);
			// Posts code 2 to historyHandler after 50 seconds. Releasing or cancelling earlier
			// removes it through removeCallbacksAndMessages.
			activity.historyHandler.sendEmptyMessageDelayed(2, 50000L);
		}
		
		// A cancel resets the UI and the countdown and calls prepareAudio, but never sends,
		// whatever the length of the clip.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			LogUtils.info("lixi2","SingleIMActivity.java onTouchEvent event.getAction()==MotionEvent.ACTION_CANCEL");
			activity.recordButton
					.setBackgroundResource(R.drawable.chat_send_btn);
			activity.recordingLayout.setVisibility(View.INVISIBLE);
			activity.recordButton.setText("按住 说话");
			activity.tenSecondImage.setImageResource(R.drawable.one);
			activity.stopScrollTask();
			if (activity.playTimer != null)
				activity.playTimer.cancel();
			if (activity.playTimerTask != null)
				activity.playTimerTask.cancel();
			SingleIMActivity.historyPageSize = 10;
			activity.historyHandler.removeCallbacksAndMessages(null);
			activity.sixtySecondLayout.setVisibility(View.GONE);
			activity.prepareAudio();
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			LogUtils.info("lixi2","SingleIMActivity.java onTouchEvent event.getAction() == MotionEvent.ACTION_UP");
			activity.loadEndTime = System.currentTimeMillis();
			// The duration is in whole seconds, so any release within 999 ms gives 0 and takes the
			// too-short path. Example: 1500 ms gives 1.
			long time = (activity.loadEndTime - activity.loadStartTime) / 1000L;
			if (time == 0L) {
				activity.tooShortLayout.setVisibility(View.VISIBLE);
				activity.recordButton
						.setBackgroundResource(R.drawable.chat_send_btn);
				activity.stopScrollTask();
				activity.recordButton.setText("按住 说话");
				activity.historyHandler.removeCallbacksAndMessages(null);
				if (activity.playTimer != null)
					activity.playTimer.cancel();
				if (activity.playTimerTask != null)
					activity.playTimerTask.cancel();
				SingleIMActivity.historyPageSize = 10;
				activity.deleteLayout.setVisibility(View.GONE);
				activity.recordingLayout.setVisibility(View.GONE);
				activity.sixtySecondLayout.setVisibility(View.GONE);
				activity.tooLongLayout.setVisibility(View.GONE);

				// The clip is still prepared here, but the send check below needs audioDuration of
				// at least 1.0, which a sub-second press normally fails.
				if (!activity.loadingFlag) {
					activity.prepareAudio();
					if ((activity.audioDuration >= 1.0F)
							&& (!activity.isRefreshing)) {
						activity.sendMessage("AUDIO");
					}
					activity.isRefreshing = false;
				}
				// Hides the too-short notice after one second through MessageCallback's code 4.
				// This is posted after removeCallbacksAndMessages, so it is not lost.
				activity.historyHandler.sendEmptyMessageDelayed(4, 1000L);
				// Returns early so that the normal-release steps below do not repeat the reset.
				return false;
			}
			
			activity.recordButton.setBackgroundResource(R.drawable.chat_send_btn);
			activity.stopScrollTask();
			activity.recordButton.setText("按住 说话");
			activity.historyHandler.removeCallbacksAndMessages(null);

			if (activity.playTimer != null) {
				activity.playTimer.cancel();
			}
			
			if (activity.playTimerTask != null) {
				activity.playTimerTask.cancel();
			}
			SingleIMActivity.historyPageSize = 10;
			activity.deleteLayout.setVisibility(View.GONE);
			activity.recordingLayout.setVisibility(View.GONE);
			activity.sixtySecondLayout.setVisibility(View.GONE);
			activity.tooLongLayout.setVisibility(View.GONE);
			if (!activity.loadingFlag) {
				activity.prepareAudio();
				// Sends only clips of at least one second that were not slid up to cancel.
				// isRefreshing is then cleared so the next recording starts uncancelled.
				if ((activity.audioDuration >= 1.0F) && (!activity.isRefreshing)) {
					activity.sendMessage("AUDIO");
				}
				activity.isRefreshing = false;
			}

		}
		// A negative y means the finger is above the button's top edge. The flag set here stays on
		// until the release or the countdown clears it, so sliding back down does not undo the
		// cancel.
		if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getY() < 0.0F)) {
			LogUtils.info("lixi2","SingleIMActivity.java onTouchEvent event.getAction() == MotionEvent.ACTION_MOVE && event.getY() < 0");
			activity.deleteLayout.setVisibility(View.VISIBLE);
			activity.recordingLayout.setVisibility(View.GONE);
			activity.isRefreshing = true;
		}
		}
		// Returning true consumes every event of the gesture once storage exists, so the button
		// keeps receiving them through to the release.
		return true;
	}
}
