/*
 * Puts a loaded bitmap into the target ZoomImageView when both are non-null, and closes the
 * progress dialog in every case, so a null bitmap still ends the spinner.
 */
package com.priraro.mangoplus.familychat;

import android.graphics.Bitmap;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.media.image.BitmapCallback;

class ImageLoadedListener implements BitmapCallback {
	final ImageDetailsActivity activity;
	
	final ZoomImageView view;
	final CircleProgressDialog dialog;

	ImageLoadedListener(ImageDetailsActivity activity, ZoomImageView view, CircleProgressDialog dialog) {
		super();
		this.activity = activity;
		
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String bitmapKey) {
		if (view != null && bitmap != null) {
			view.setImageBitmap(activity,bitmap);
		}
		dialog.dismiss();
	}

}
