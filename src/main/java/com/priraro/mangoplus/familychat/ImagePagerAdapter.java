/*
 * Pages through the activity's photoList, one ZoomImageView page per URL. Each page is inflated
 * when the pager asks for it, and its image is loaded through showImage. The page view itself
 * serves as the key object, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.priraro.mangoplus.familychat;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priraro.mangoplus.R;

class ImagePagerAdapter extends PagerAdapter {
	final ImageDetailsActivity activity;

	ImagePagerAdapter(final ImageDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return activity.photoList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String imageUrl = activity.photoList.get(position);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.zoom_image_layout, null);
		ZoomImageView zoomImageView = (ZoomImageView) view
				.findViewById(R.id.zoom_image_view);
		activity.showImage(imageUrl, zoomImageView);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
