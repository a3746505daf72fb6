package com.priraro.mangoplus.familychat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.media.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures of a chat, one page each. Extras: "photolist" (the chat's picture URLs),
 * "position" (the page to open) and "image" (the tapped URL, added when the list lacks it).
 * A long press on a picture offers save or share, a tap closes the screen (ZoomImageView).
 */
public class ImageDetailsActivity extends BaseActivity {

	List<String> photoList;

	/**
	 * Shows the picture at once when it is cached; otherwise a spinner until ImageLoadedListener
	 * gets it.
	 */
	void showImage(String imageUrl, ZoomImageView view) {
		CircleProgressDialog dialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();
		Bitmap bitmap = ImageLoader2.getInstance(this).loadBitmap(this, imageUrl,
				new ImageLoadedListener(this, view, dialog));
		if (bitmap != null) {
			view.setImageBitmap(this, bitmap);
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		photoList = extras.getStringArrayList("photolist");
		if (photoList == null) {
			photoList = new ArrayList<String>();
		}
		int position = extras.getInt("position", -1);
		// The caller sends -1 when the tapped URL is not in the list; it is then shown after the
		// others.
		if (position < 0 || position >= photoList.size()) {
			String image = extras.getString("image");
			position = photoList.indexOf(image);
			if (position < 0) {
				photoList.add(image);
				position = photoList.size() - 1;
			}
		}
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		setContentView(pager);
		pager.setAdapter(new ImagePagerAdapter(this));
		pager.setCurrentItem(position);
	}
}
