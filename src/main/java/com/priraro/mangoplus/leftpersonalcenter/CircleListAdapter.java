/*
 * Adapts the activity's circleList to list rows. It reads the list afresh on each call, so changes
 * show once the adapter is notified. Each row shows the circle name and a member count. getView
 * queries that count from CircleMemberDao.countAlive for the circle's id and formats it through a
 * string resource. Rows are recycled through a CircleViewHolder stored as the row's tag.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;

public class CircleListAdapter extends BaseAdapter {
	final CircleListAcitvity activity;
	
	public CircleListAdapter(CircleListAcitvity acitvity) {
		this.activity = acitvity;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until circleList is set.
		return (activity.circleList != null) ? activity.circleList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return activity.circleList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		CircleViewHolder holder;
		// A row is inflated only when no recycled view is passed in; otherwise the holder cached
		// in the tag saves the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(com.priraro.mangoplus.R.layout.item_circle, null);
			holder = new CircleViewHolder(activity);
			holder.nameView = (TextView) convertView.findViewById(com.priraro.mangoplus.R.id.circle_name);
			holder.countView = (TextView) convertView.findViewById(com.priraro.mangoplus.R.id.circle_mumber_count);
			convertView.setTag(holder);
		} else {
			holder = (CircleViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((CircleVo) activity.circleList.get(position)).getCircle_name());
		// The count is queried on every bind, including rebinds of recycled rows while scrolling.
		int count = InstanceFactory.createInstance(CircleMemberDao.class)
				.countAlive(((CircleVo) activity.circleList.get(position)).getCircle_id());
		holder.countView.setText(String.format(activity.getString(R.string.circle_mumber_count, count)));
		return convertView;
	}
}
