/*
 * Feeds a list of point-of-interest results into a list view, with one row per item showing its
 * title and snippet. setItems replaces the list and stores the checked index in the activity's
 * reserved field. getView reads that field on every bind, so the check mark follows whichever
 * index was last passed in. Rows are inflated once and then recycled through the AddressViewHolder
 * kept in each view's tag.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter
{
	final CoordinateCircleActivity activity;
    List items;

    public PoiAddressAdapter(CoordinateCircleActivity activity)
    {
    	this.activity=activity;
    }

    /**
     * This does not notify observers itself, so rows only redraw when the caller triggers a
     * refresh.
     */
    public void setItems(List items,int index) {
        this.items = items;
        activity.reserved=index;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the first setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder(activity);
            convertView = activity.getLayoutInflater().inflate(R.layout.item_address, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.address_title);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.address_description);
            holder.checkView = (ImageView) convertView.findViewById(R.id.address_check);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        PoiItem item = (PoiItem) items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getSnippet());
        LogUtils.info("tag","currentIndexCheck:"+activity.reserved+";lastIndexCheck:"+activity.selectedResultIndex);
        // Both branches set visibility because a recycled row may still carry the previous row's
        // check mark.
        if (position== activity.reserved){
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
