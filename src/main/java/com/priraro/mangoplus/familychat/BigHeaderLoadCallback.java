/*
 * Shows a bitmap loaded for the big-header screen in the given ImageView when both the view and
 * the bitmap are non-null, then dismisses the progress dialog passed in at construction.
 */
package com.priraro.mangoplus.familychat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.media.image.BitmapCallback;

class BigHeaderLoadCallback implements BitmapCallback {

	final BigHeaderShowerActivity activity;
	
	final ImageView imageView;
	final CircleProgressDialog dialog;
	
	BigHeaderLoadCallback(BigHeaderShowerActivity activity, ImageView imageView, CircleProgressDialog dialog) {
		this.activity = activity;
		this.imageView = imageView;
		this.dialog = dialog;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String name) {
		if (null != imageView && null != bitmap){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap); 
			imageView.setImageBitmap(bitmap);
			imageView.setImageDrawable(bitmapDrawable);
		}
		// This call sits outside the null check, so a null bitmap still closes the dialog; the
		// dialog itself must not be null.
		dialog.dismiss();
	}

}
