/*
 * Row holder for CircleListAdapter; it keeps the circle-name TextView so a recycled row skips
 * findViewById.
 */
package com.priraro.mangoplus.circleinfo;

import android.widget.TextView;

public class CircleViewHolder {

    public TextView nameView;
    final CircleFragment circleFragment;

    public CircleViewHolder(CircleFragment circleFragment) {
	super();
	this.circleFragment = circleFragment;
    }

}
