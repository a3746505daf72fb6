/*
 * Holds one waypoint row's name, time, nickname and chosen-marker views, stored as that row's tag.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.widget.ImageView;
import android.widget.TextView;

class WayPointViewHolder {
	TextView nameView;
	TextView timeView;
	TextView nickNameView;
	ImageView chooseView;
	final WayPointListAdapter adapter;

	WayPointViewHolder(WayPointListAdapter adapter) {
		this.adapter = adapter;
	}
}
