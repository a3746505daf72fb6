package com.priraro.mangoplus.qrcodescan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.priraro.mangoplus.qrcodescan.MipcaActivityCapture;
import com.priraro.mangoplus.qrcodescan.zxing.camera.CameraManager;
import com.priraro.mangoplus.qrcodescan.zxing.view.ViewfinderResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Scanning loop of MipcaActivityCapture. Preview frames go one at a time to a decode thread;
 * a miss asks for the next frame, a hit stops the loop and is handed to the activity, which
 * restarts it with restartPreviewAndDecode. Auto focus is repeated every AUTO_FOCUS_INTERVAL ms
 * while previewing.
 */
public final class CaptureActivityHandler extends Handler {
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;
	private static final int REQUEST_AUTO_FOCUS = 6;
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), new DecodeCallback(this, hints));
		state = State.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case AUTO_FOCUS:
				// Focus again after a while, for as long as frames are being decoded.
				if (state == State.PREVIEW) {
					sendEmptyMessageDelayed(REQUEST_AUTO_FOCUS, AUTO_FOCUS_INTERVAL);
				}
				break;
			case REQUEST_AUTO_FOCUS:
				if (state == State.PREVIEW) {
					CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
				}
				break;
			case DECODE_SUCCEEDED:
				state = State.SUCCESS;
				activity.handleDecodeResult((Result) message.obj);
				break;
			case DECODE_FAILED:
				// Nothing found in this frame: decode the next one.
				if (state == State.PREVIEW) {
					CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
				}
				break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.getInstance().stopPreview();
		decodeHandler.obtainMessage(QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// Continue shutting down.
		}
		// Results that arrive after this point are dropped.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
		removeMessages(REQUEST_AUTO_FOCUS);
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
