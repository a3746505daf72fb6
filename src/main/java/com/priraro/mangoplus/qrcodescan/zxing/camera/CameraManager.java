package com.priraro.mangoplus.qrcodescan.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Camera of the QR scanner: opens the back camera into the preview surface, hands single
 * preview frames and auto-focus results to a handler, and knows the on-screen framing rectangle.
 * The sizes are set by MipcaActivityCapture before init: frameWidth/frameHeight size the framing
 * rectangle on screen, previewWidth/previewHeight the centre part of each frame that is decoded.
 */
public final class CameraManager implements Camera.PreviewCallback, Camera.AutoFocusCallback {
	public static int frameWidth;
	public static int frameHeight;
	public static int previewWidth;
	public static int previewHeight;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);
			// The scanner is a portrait screen while the sensor is landscape.
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with width and height as arg1
	 * and arg2 and the YUV bytes as obj.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * When focusing ends, handler gets message what (success as arg1, 1 or 0).
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(this);
			} catch (RuntimeException e) {
				// A camera without auto focus: nothing to wait for.
				autoFocusHandler = null;
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewHandler != null) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			previewHandler = null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			autoFocusHandler.obtainMessage(autoFocusMessage, success ? 1 : 0, 0).sendToTarget();
			autoFocusHandler = null;
		}
	}

	/**
	 * The frameWidth x frameHeight rectangle centred on the screen, or null before init.
	 */
	public Rect getFramingRect() {
		if (framingRect == null && context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int left = (dm.widthPixels - frameWidth) / 2;
			int top = (dm.heightPixels - frameHeight) / 2;
			framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
		}
		return framingRect;
	}

	/**
	 * The centre previewWidth x previewHeight part of a width x height frame, clamped to the
	 * frame; a QR code reads in any rotation, so the frame is not turned upright.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		int cropWidth = (previewWidth > 0) ? Math.min(previewWidth, width) : width;
		int cropHeight = (previewHeight > 0) ? Math.min(previewHeight, height) : height;
		return new PlanarYUVLuminanceSource(data, width, height, (width - cropWidth) / 2,
				(height - cropHeight) / 2, cropWidth, cropHeight, false);
	}
}
