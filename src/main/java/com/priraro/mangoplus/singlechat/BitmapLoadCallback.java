/*
 * Puts a loaded bitmap into the image view given at construction; a null view or a null bitmap
 * leaves the view unchanged, and neither the url nor the activity is used.
 */
package com.priraro.mangoplus.singlechat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.priraro.mangoplus.media.image.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback{
    final SingleIMActivity activity;
    final ImageView imageView;

    BitmapLoadCallback(SingleIMActivity activity, ImageView v) {
        this.activity = activity;
        this.imageView = v;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if(imageView != null && bitmap != null) imageView.setImageBitmap(bitmap);
    }
}
