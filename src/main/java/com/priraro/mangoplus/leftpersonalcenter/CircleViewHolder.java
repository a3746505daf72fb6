/*
 * Caches a circle row's name and member-count text views, stored as the row's tag by
 * CircleListAdapter.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.widget.TextView;

public class CircleViewHolder {
	final CircleListAcitvity activity;
	public TextView nameView;
	public TextView countView;
	
	public CircleViewHolder(CircleListAcitvity acitvity) {
		this.activity = acitvity;
	}
}
