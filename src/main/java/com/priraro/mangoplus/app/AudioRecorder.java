package com.priraro.mangoplus.app;

import android.media.MediaRecorder;

import com.priraro.mangoplus.utils.LogUtils;

/**
 * Records a voice message as AMR (narrow band) into the file the caller names. While recording,
 * getSmoothedVolume gives the microphone level (MediaRecorder amplitude, 0 to 32767) averaged with
 * the previous reading, so the level icon does not flicker.
 */
public class AudioRecorder {

	private static final String TAG = AudioRecorder.class.getSimpleName();
	private MediaRecorder recorder;
	private int smoothedVolume;

	public synchronized void startRecording(String filePath) {
		stopRecording();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			LogUtils.error(TAG, "startRecording " + filePath + " failed: " + e.getMessage());
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Safe to call when nothing is recording. A stop right after the start leaves no valid file;
	 * MediaRecorder then throws, which is logged.
	 */
	public synchronized void stopRecording() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			LogUtils.error(TAG, "stopRecording: " + e.getMessage());
		}
		recorder.release();
		recorder = null;
		smoothedVolume = 0;
	}

	public synchronized int getSmoothedVolume() {
		if (recorder != null) {
			smoothedVolume = (smoothedVolume + recorder.getMaxAmplitude()) / 2;
		}
		return smoothedVolume;
	}
}
