/*
 * Feeds the circle picker list: one row per circle in the shared MainFramesActivity.circleItems,
 * followed by itemCount extra rows. CircleItemClickListener reads positions with the same layout,
 * so the extra rows must keep this order. Rows are recycled through a CircleViewHolder stored in
 * the view tag.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.mainframe.MainFramesActivity;

public class CircleListAdapter extends BaseAdapter {

    /**
     * How many action rows follow the circles: 1 gives only "join circle", 2 gives "join circle"
     * then "add new circle".
     */
    private int itemCount;
    final CircleFragment circleFragment;

    public CircleListAdapter(CircleFragment circleFragment, int itemCount) {
	this.circleFragment = circleFragment;
	this.itemCount = itemCount;
    }

    @Override
    public int getCount() {
	// Example: 3 circles and itemCount 2 give 5 rows, with "join" at position 3 and "add new" at
	// position 4.
	return MainFramesActivity.circleItems.size() + itemCount;
    }

    @Override
    public Object getItem(int position) {
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	CircleViewHolder circleViewHolder;
	// A recycled row already carries its holder in its tag, so the name view is looked up only
	// once, when the row is inflated.
	if (convertView == null) {
	    convertView = LayoutInflater.from(circleFragment.getSafeContext())
		    .inflate(R.layout.item_circle, null);
	    circleViewHolder = new CircleViewHolder(this.circleFragment);
	    circleViewHolder.nameView = (TextView) convertView
		    .findViewById(R.id.circle_name);
	    convertView.setTag(circleViewHolder);
	} else {
	    circleViewHolder = (CircleViewHolder) convertView.getTag();
	}
	// Circle rows come first, so any position at or past the list size is an action row.
	if (position < MainFramesActivity.circleItems.size()) {
	    circleViewHolder.nameView.setText(MainFramesActivity.circleItems
		    .get(position).getCircleVO().getCircle_name());
	} else if (itemCount == 1) {
	    circleViewHolder.nameView.setText(circleFragment.getSafeContext()
		    .getString(R.string.join_circle));
	} else if (itemCount == 2) {
	    if (position == MainFramesActivity.circleItems.size()) {
		circleViewHolder.nameView.setText(circleFragment
			.getSafeContext().getString(R.string.join_circle));
	    } else {
		circleViewHolder.nameView.setText(circleFragment
			.getSafeContext().getString(R.string.add_new_circle));
	    }
	}
	return convertView;
    }

}
