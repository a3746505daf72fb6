/*
 * Button handler that shares the ZoomImageView's image through sharePhoto3 and then closes its
 * choose dialog.
 */
package com.priraro.mangoplus.familychat;

import android.util.Log;
import android.view.View;

class SharePhotoListener implements View.OnClickListener {
	final ZoomImageView view;
	
	SharePhotoListener(final ZoomImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Log.i("jdoe", "ZoomImageView.java onClick(View v) sharePhoto()");
		view.sharePhoto3();
		view.chooseDialog.dismiss();
	}
}
