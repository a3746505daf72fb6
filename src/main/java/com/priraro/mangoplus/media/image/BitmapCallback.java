package com.priraro.mangoplus.media.image;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that ImageLoader2 loaded in the background, on the main thread. bitmap is null
 * when the picture could not be loaded; url is the address that was asked for.
 */
public interface BitmapCallback {

	void onBitmapLoaded(Bitmap bitmap, String url);
}
