/*
 * Adapter shared by the top search list and the lower nearby list. setItems swaps the backing list
 * and stores the checked index in the activity. getView reads that index to show the check mark on
 * the matching row.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {
	/**
	 * Raw list of PoiItem values. It is null until setItems is first called, and getCount reports
	 * that as zero.
	 */
	List addresses;
	final GatherSetAddressActivity activity;

	// 由于该列表会同时用于搜索栏上列表显示和下方列表显示 为了适应不同场景所以这里提供了setItems的方法 以便动态替换数据
	public PoiAddressAdapter(GatherSetAddressActivity activity) {
		this.activity = activity;
	}

	public void setItems(List list, int selectedIndex) {
		this.addresses = list;
		activity.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		// Requires that setItems has supplied a list.
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		if (convertView == null) {
			holder = new AddressViewHolder(activity);
			// With a null parent, the inflater does not apply layout params from the row XML root.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_address, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.address_title);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.address_description);
			holder.checkView = (ImageView) convertView.findViewById(R.id.address_check);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		holder.titleView.setText(((PoiItem) addresses.get(position)).getTitle());
		holder.descriptionView.setText(((PoiItem) addresses.get(position)).getSnippet());
		LogUtils.info("tag", "currentIndexCheck:" + activity.selectedIndex + ";lastIndexCheck:" + activity.topSelectedIndex);
		// An index of -1 matches no position, so every row is unchecked.
		if (position == activity.selectedIndex) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
