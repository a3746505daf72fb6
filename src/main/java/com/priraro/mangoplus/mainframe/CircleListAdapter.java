/*
 * Binds CircleMessage items to rows of a circle list, reusing recycled rows through a
 * CircleViewHolder kept in the view tag. Each row shows the circle name, a chosen or not-chosen
 * icon taken from if_choose, and a dot when the item has a message.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMessage;

import java.util.List;

class CircleListAdapter extends ArrayAdapter {

	final MainFramesActivity activity;
	private int layoutResId;

	public CircleListAdapter( MainFramesActivity activity,  Context context, int layoutResId, List<CircleMessage> cicles) {
		super(context, layoutResId, cicles);
		this.activity = activity;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CircleMessage circleMessage = (CircleMessage) getItem(position);
		CircleViewHolder viewHolder;
		View view;
		// A new row looks up its child views once and stores them in the tag, while a recycled row
		// reads them back. Every field set below must therefore be set on each call.
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(layoutResId, null);
			viewHolder = new CircleViewHolder(this);
			viewHolder.circleName = (TextView) view.findViewById(R.id.circle);
			viewHolder.dot = (ImageView) view.findViewById(R.id.dot);
			viewHolder.chooseIcon = (ImageView) view.findViewById(R.id.choose);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CircleViewHolder) view.getTag();
		}
		viewHolder.circleName.setText(circleMessage.getCircleVO().getCircle_name());
		// A value other than yes or no leaves the icon with whatever background the recycled row
		// last had.
		if ("yes".equals(circleMessage.getIf_choose())) {
			viewHolder.chooseIcon.setBackgroundResource(R.drawable.tips_elected);
		} else if ("no".equals(circleMessage.getIf_choose())) {
			viewHolder.chooseIcon.setBackgroundResource(R.drawable.tips_electe);
		}
		if (circleMessage.isMessage) {
			viewHolder.dot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the dot's layout space, unlike GONE.
			viewHolder.dot.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
