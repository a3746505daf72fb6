/*
 * Feeds LogInActivity's prebuilt guide page views to the first-run pager, taking the page view
 * from guidePages and its picture from guideImages at the same index. A page is added to the
 * container when it is instantiated and removed when it is destroyed. No pager state is saved or
 * restored.
 */
package com.priraro.mangoplus.mainframe;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.priraro.mangoplus.R;

class GuidePagerAdapter extends PagerAdapter {

	final LogInActivity activity;

	GuidePagerAdapter(LogInActivity activity) {
		this.activity = activity;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.activity.guidePages[position]);
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return this.activity.guidePages.length;
	}

	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public Object instantiateItem(View container, int position) {
		View page = this.activity.guidePages[position];
		((ViewPager) container).addView(page);
		((ImageView) page.findViewById(R.id.help_image_content)).setImageResource(this.activity.guideImages[position]);
		// Returns the page view itself as the key, which is what lets isViewFromObject match pages
		// by identity.
		return this.activity.guidePages[position];
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
