/*
 * Button handler that saves the ZoomImageView's image and then closes its choose dialog.
 */
package com.priraro.mangoplus.familychat;

import android.util.Log;
import android.view.View;

class SavePhotoListener implements View.OnClickListener {
	final ZoomImageView view;
	
	SavePhotoListener(final ZoomImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Log.i("jdoe", "ZoomImageView.java onClick(View v) savePhoto()");
		view.saveImage();
		view.chooseDialog.dismiss();
	}
}
