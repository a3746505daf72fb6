/*
 * Holds the three row views of one inflated address row, so a recycled row can be rebound without
 * looking them up again.
 */
package com.priraro.mangoplus.myfamily;

import android.widget.ImageView;
import android.widget.TextView;

public class AddressViewHolder
{
	final CoordinateCircleActivity activity;
    TextView titleView;
    TextView descriptionView;
    ImageView checkView;

    public AddressViewHolder(CoordinateCircleActivity activity)
    {
    	this.activity=activity;
    }
}
