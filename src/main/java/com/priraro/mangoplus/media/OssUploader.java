/*
 * upload works on the caller's thread only to derive the object key and content type, then queues
 * an UploadTask whose run calls putObject on the executor's thread. putObject reads the file,
 * signs and sends the PUT, and reports the outcome to a ResultCallback. The ResultCallback records
 * the object key or the error message and posts itself to the main-thread Handler. Its run then
 * calls onSuccess when an object key was recorded, and onFailure with the status code and message
 * otherwise.
 */
package com.priraro.mangoplus.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.OSSStringCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.util.CommonUtils;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads a picture (mediaType 0, ".jpeg") or a voice clip (1, ".amr") to the object store, one at
 * a time on a worker thread: PUT {OSS_HOST}/{OSS_BUCKET}/{object key}, the key from
 * AppUtils.buildMediaFileName, signed OSS style ("OSS id:HMAC-SHA1 of PUT, type, date and
 * resource") with CommonUtils. The settings are application meta-data; OSS_HOST falls back to the
 * system property oss.host and then to http://127.0.0.1:8090. The UploadCallback runs on the main
 * thread.
 */
public class OssUploader {

	private static final String TAG = OssUploader.class.getSimpleName();
	/**
	 * Created lazily under the class lock; every caller shares the one executor, so uploads queue
	 * in submission order.
	 */
	private static OssUploader instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized OssUploader getInstance() {
		if (instance == null) {
			instance = new OssUploader();
		}
		return instance;
	}

	public void upload(String localFilePath, String userId, int mediaType, UploadCallback callback) {
		String objectKey = AppUtils.getInstance().buildMediaFileName(userId, mediaType);
		// Any mediaType other than 1 is sent as image/jpeg, for example 0 or 2.
		String contentType = (1 == mediaType) ? "audio/amr" : "image/jpeg";
		executor.execute(new UploadTask(this, localFilePath, objectKey, contentType,
				new ResultCallback(mainHandler, callback)));
	}

	/**
	 * Runs on the worker thread and reports through the OSS callback.
	 */
	final void putObject(String localFilePath, String objectKey, String contentType, ResultCallback callback) {
		Context context = KidWatchApplication.getAppContext();
		// With no OSS_BUCKET meta-data this is "/mangoplus/" plus the key; the same string is
		// signed and appended to the host, so the two must agree.
		String resource = "/" + setting(context, "OSS_BUCKET", "mangoplus") + "/" + objectKey;
		HttpURLConnection connection = null;
		try {
			InputStream input = new FileInputStream(localFilePath);
			byte[] data;
			try {
				// The whole file is read into memory so its length is known for
				// setFixedLengthStreamingMode.
				data = CommonUtils.readStream(input);
			} finally {
				input.close();
			}
			String date = CommonUtils.currentGmtDate();
			// The blank second line is the empty Content-MD5 field; contentType and date must
			// match the headers set below for the signature to verify, and trim drops surrounding
			// whitespace from the result.
			String signature = CommonUtils.hmacSha1Base64("PUT\n\n" + contentType + "\n" + date + "\n" + resource,
					setting(context, "OSS_ACCESS_KEY", "mangoplus")).trim();
			// The fallback is evaluated on each call, so the system property is read even when
			// OSS_HOST meta-data exists.
			String host = setting(context, "OSS_HOST", System.getProperty("oss.host", "http://127.0.0.1:8090"));
			connection = (HttpURLConnection) new URL(host + resource).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setFixedLengthStreamingMode(data.length);
			connection.setRequestProperty("Date", date);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Authorization",
					"OSS " + setting(context, "OSS_ACCESS_ID", "mangoplus") + ":" + signature);
			OutputStream output = connection.getOutputStream();
			try {
				output.write(data);
			} finally {
				output.close();
			}
			// Progress is reported once, after the body is written, with both counts equal to the
			// file size.
			callback.onProgress(data.length, data.length);
			callback.statusCode = connection.getResponseCode();
			// Integer division maps 200 to 299 onto success; a 403 gives 4 and becomes "HTTP 403 "
			// plus the response message.
			if (callback.statusCode / 100 == 2) {
				callback.onStringResult(objectKey, connection.getHeaderField("ETag"));
			} else {
				callback.onFailure(new OSSException("HTTP " + callback.statusCode + " "
						+ connection.getResponseMessage()));
			}
		} catch (Exception e) {
			// An exception before the status is read leaves statusCode at -1; String.valueOf turns
			// a null message into "null".
			callback.onFailure(new OSSException(String.valueOf(e.getMessage())));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String setting(Context context, String key, String defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Meta-data values may be numbers or booleans, hence String.valueOf; a missing key or
			// a lookup error falls back to the default.
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "setting " + key + ": " + e.getMessage());
		}
		return defaultValue;
	}

	private static class UploadTask implements Runnable {
		final OssUploader uploader;
		final String localFilePath;
		final String objectKey;
		final String contentType;
		final ResultCallback callback;

		UploadTask(OssUploader uploader, String localFilePath, String objectKey, String contentType,
				ResultCallback callback) {
			this.uploader = uploader;
			this.localFilePath = localFilePath;
			this.objectKey = objectKey;
			this.contentType = contentType;
			this.callback = callback;
		}

		@Override
		public void run() {
			uploader.putObject(localFilePath, objectKey, contentType, callback);
		}
	}

	/**
	 * Hands the store's answer to the UploadCallback on the main thread: the object key on
	 * success, the HTTP status (-1 without one) and the message on failure.
	 */
	static class ResultCallback extends OSSStringCallback implements Runnable {
		final Handler handler;
		final UploadCallback callback;
		int statusCode = -1;
		private String objectKey;
		private String errorMessage;

		ResultCallback(Handler handler, UploadCallback callback) {
			this.handler = handler;
			this.callback = callback;
		}

		@Override
		public void onProgress(int totalProgress, int currentProgress) {
			LogUtils.debug(TAG, "uploaded " + currentProgress + " of " + totalProgress + " bytes");
		}

		@Override
		public void onStringResult(String identifier, String value) {
			objectKey = identifier;
			// Posting makes UploadCallback run on the main thread; run tells success from failure
			// only by whether objectKey is set.
			handler.post(this);
		}

		@Override
		public void onFailure(OSSException ossException) {
			errorMessage = ossException.getMessage();
			LogUtils.error(TAG, "upload failed: " + errorMessage);
			handler.post(this);
		}

		@Override
		public void run() {
			if (objectKey != null) {
				callback.onSuccess(objectKey);
			} else {
				callback.onFailure(statusCode, errorMessage);
			}
		}
	}
}
