/*
 * Keeps the guide screen's dot indicators in step with the pager. On each page selection it gives
 * the dot at the selected index the chosen image and every other dot the unchosen one, so
 * pointViews needs one dot per page.
 */
package com.priraro.mangoplus.mainframe;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.priraro.mangoplus.R;

class GuidePageChangeListener
		implements OnPageChangeListener {

	final LogInActivity activity;

	GuidePageChangeListener(LogInActivity activity) {
		this.activity = activity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		for (int index = 0; index < this.activity.pointViews.length; ++index) {
			if (index == position) {
				this.activity.pointViews[index].setImageResource(R.drawable.guide_dot_choose);
			} else {
				this.activity.pointViews[index].setImageResource(R.drawable.guide_dot_not_choose);
			}
		}

	}
}
