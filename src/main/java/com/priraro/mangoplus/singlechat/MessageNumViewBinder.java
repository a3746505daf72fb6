/*
 * SimpleAdapter view binder that puts Bitmap data into ImageViews itself. For the message_num view
 * it only toggles visibility and leaves the text binding to the adapter.
 */
package com.priraro.mangoplus.singlechat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.priraro.mangoplus.R;

class MessageNumViewBinder implements SimpleAdapter.ViewBinder{
		final SingleIMFragment fragment;
		MessageNumViewBinder(SingleIMFragment fragment) {
			this.fragment = fragment;
		}
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if((view instanceof ImageView) && (data instanceof Bitmap)) {
				ImageView imageView = (ImageView) view;
				Bitmap bmp = (Bitmap) data;
				imageView.setImageBitmap(bmp);
				return true;
			}else if (view.getId() == R.id.message_num) {
				// Shown only for a non-empty value other than "0"; e.g. "3" shows it, while "" or
				// "0" hides it but keeps its layout space.
				if (!TextUtils.isEmpty((String)data) && !"0".equals(data)) {
					view.setVisibility(View.VISIBLE);
				}else {
					view.setVisibility(View.INVISIBLE);
				}
			}
			// False lets SimpleAdapter apply its default binding, such as setting the text.
			return false;
		}
	}
