/*
 * Decodes preview frames on the decode thread and sends exactly one DECODE_SUCCEEDED or
 * DECODE_FAILED per frame back to CaptureActivityHandler, which then stops or asks for the next
 * frame. QUIT ends the thread's looper, letting quitSynchronously's join return.
 */
package com.priraro.mangoplus.qrcodescan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priraro.mangoplus.qrcodescan.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Runs on the decode thread: decodes one preview frame and reports the result or the miss to
 * CaptureActivityHandler.
 */
final class DecodeCallback implements Handler.Callback {
	private final CaptureActivityHandler captureHandler;
	/**
	 * One reader serves every frame; decodeWithState keeps the hints set here, unlike decode
	 * without hints, which would clear them.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	DecodeCallback(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		reader.setHints(hints);
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case CaptureActivityHandler.DECODE:
				// CameraManager sends width as arg1, height as arg2 and the YUV bytes as obj.
				decode((byte[]) message.obj, message.arg1, message.arg2);
				return true;
			case CaptureActivityHandler.QUIT:
				Looper.myLooper().quit();
				return true;
		}
		// False lets other codes fall through to the Handler itself.
		return false;
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				CameraManager.getInstance().buildLuminanceSource(data, width, height)));
		try {
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// No code in this frame.
		} finally {
			// Runs after a hit or a miss, so no state carries into the next frame.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
