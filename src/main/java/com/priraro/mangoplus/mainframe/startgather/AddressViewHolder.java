/*
 * Caches one address row's title, description and check views, so getView avoids repeated lookups.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.widget.ImageView;
import android.widget.TextView;

public class AddressViewHolder {
	TextView titleView;
	TextView descriptionView;
	ImageView checkView;
	final GatherSetAddressActivity activity;

	public AddressViewHolder(GatherSetAddressActivity activity) {
		this.activity = activity;
	}
}
