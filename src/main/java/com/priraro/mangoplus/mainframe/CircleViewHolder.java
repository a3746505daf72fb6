/*
 * Caches a circle row's child views so CircleListAdapter.getView can reuse them on recycled rows
 * without looking them up again.
 */
package com.priraro.mangoplus.mainframe;

import android.widget.ImageView;
import android.widget.TextView;

class CircleViewHolder {

	ImageView chooseIcon;
	ImageView dot;
	TextView circleName;
	final CircleListAdapter adapter;

	CircleViewHolder( CircleListAdapter circleListAdapter) {
		adapter = circleListAdapter;
	}
}
