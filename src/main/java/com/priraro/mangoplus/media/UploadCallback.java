package com.priraro.mangoplus.media;

/**
 * Result of an OssUploader upload, delivered on the main thread. onSuccess gets the object key the
 * file was stored under; onFailure gets the HTTP status (-1 when the request did not complete)
 * and a message.
 */
public interface UploadCallback {

	void onFailure(int errCode, String errMsg);

	void onSuccess(Object result);
}
