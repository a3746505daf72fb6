/*
 * Draws a battery level bar whose colour drawable and filled width both come from the stored
 * percentage. setBatteryPercent stores a new value and requests a redraw.
 */
package com.priraro.mangoplus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.priraro.mangoplus.R;

/**
 * Battery View
 */
public class BatteryView extends View {
	private int percent;

	private final int yellowThreshold = 75;

	private final int greenThreshold = 95;

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		percent = 0;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Drawable drawable = null;
		// Bands: 1 to 19 red, 20 to 74 yellow, 75 to 94 green, 95 to 100 full. A value of 0 falls
		// into no band, so nothing is drawn.
		if (percent > 0 && percent < 20) {
			drawable = getResources().getDrawable(R.drawable.battery_bg_red);
		} else if (percent >= 20 && percent < yellowThreshold) {
			drawable = getResources().getDrawable(R.drawable.battery_bg_yellow);
		} else if (percent >= yellowThreshold && percent < greenThreshold) {
			drawable = getResources().getDrawable(R.drawable.battery_bg_green);
		} else if (percent >= greenThreshold && percent <= 100) {
			drawable = getResources().getDrawable(R.drawable.battery_bg_full);
		}
		if (drawable != null) {
			// The width condition holds for every value below 100, so the fill is proportional,
			// for example 200 px wide at 50 gives 100 px; at 100 it spans the full width.
			drawable.setBounds(0, 0, percent < 95 || percent < 100 ? (width
					* percent / 100) : width, height);
			drawable.draw(canvas);
		}
	}

	/**
	 * Stores the value capped at 100 through Math.min and invalidates so onDraw picks the band
	 * again.
	 */
	public void setBatteryPercent(int per) {
		int min = Math.max(per, 0);
		int max = Math.min(per, 100);
		percent = min;
		percent = max;
		invalidate();
	}
}
