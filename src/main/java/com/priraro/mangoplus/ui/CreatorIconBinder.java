/*
 * SimpleAdapter.ViewBinder that sets Bitmap data on ImageViews and, for the view with id creator,
 * shows the founder_icon drawable instead of the given bitmap.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.priraro.mangoplus.R;

/**
 * Binds bitmaps to image views and shows the founder icon on the creator view.
 */
class CreatorIconBinder implements SimpleAdapter.ViewBinder {
    final CircleDialog dialog;
    final Context context;

    CreatorIconBinder(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public boolean setViewValue(View view, Object data,
                                String textRepresentation) {
        // Only an ImageView paired with Bitmap data is handled here; returning false for any other
        // pair lets SimpleAdapter apply its default binding.
        if ((view instanceof ImageView) & (data instanceof Bitmap)) {
            ImageView iv = (ImageView) view;
            iv.setImageBitmap((Bitmap) data);
            if (view.getId() == R.id.creator) {
                if (((Bitmap) data) != null) {
                    view.setVisibility(View.VISIBLE);
                    // The bitmap set just above is replaced by the founder icon, which is decoded
                    // from resources on every bind.
                    iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.founder_icon));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            return true;
        }
        return false;
    }
}
