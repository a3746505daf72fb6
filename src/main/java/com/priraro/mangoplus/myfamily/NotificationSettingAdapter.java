/*
 * Binds circle members' reminder settings into rows with a head picture, a short name and arrive
 * and leave toggles. The adapter reads its own items list rather than ArrayAdapter's storage, so
 * getCount and getView follow whatever list setItems last supplied. Each bind installs fresh
 * ArriveCheckedListener and LeaveCheckedListener instances for the row position, and those write
 * toggle changes back into items.
 */
package com.priraro.mangoplus.myfamily;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMemberRemind;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.RoundedImageView;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

public class NotificationSettingAdapter extends ArrayAdapter {
    private Context context;
	List items;
    public NotificationSettingAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        // Only the application context is kept for image loading, so the adapter does not hold on
        // to an activity context.
        this.context = context.getApplicationContext();
        items = objects;
    }

    /**
     * setItems leaves the list given to the superclass as it was, and it does not call
     * notifyDataSetChanged, so callers must do that for rows to redraw.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CircleMemberRemind circleMemberVO = (CircleMemberRemind)items.get(position);
        NotificationSettingViewHolder holder = null;
		if (convertView == null) {
            holder = new NotificationSettingViewHolder(this);
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.coordinate_circle_notification_setting_list_item,
					null);
            holder.icon = (RoundedImageView)convertView.findViewById(R.id.icon_head_waypoint_notification_setting);
            holder.nameText = (TextView)convertView.findViewById(R.id.text_head_waypoint_notification_setting);
            holder.arriveToggle = (ToggleButton)convertView.findViewById(R.id.coordinate_circle_arrive_button);
            holder.leaveToggle = (ToggleButton)convertView.findViewById(R.id.coordinate_circle_leave_button);
            convertView.setTag(holder);
		} else {
            holder = (NotificationSettingViewHolder)convertView.getTag();
		}
        // Background and text colour are reset on every bind, because a recycled row may carry the
        // transparent style from an earlier member without a picture.
        holder.nameText.setBackgroundResource(R.drawable.gradient_way_point_circle_image_text_bg);
        holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        boolean flag = ImageLoader2.getInstance(context).displayOrFallback(context, holder.icon,
				circleMemberVO.getmCircleMemberVO().getHeader_pic_url());
		if (!flag) { // no head picture shown: plain dark text on a transparent background
			holder.nameText.setBackgroundColor(Color.parseColor("#00000000"));
            holder.nameText.setTextColor(Color.parseColor("#333333"));
		}
		String name = circleMemberVO.getmCircleMemberVO().getNick_name();
        if ("".equals(name) || name == null) {
            holder.nameText.setText("\u8292\u679c\u5bb6\u7528\u6237");
        }else {
            // Names longer than three characters are cut to three plus an ellipsis: a nine-letter
            // name shows its first three letters followed by "...". Null or empty names get a
            // fixed default label.
            if (name.length()>3) {
            	holder.nameText.setText(name.substring(0,3)+"...");
            }else {
            	holder.nameText.setText(name);
            }
        }

        LogUtils.debug("hk","position="+position+", positionInner="+position+
                ", getRemind_when_inside="+circleMemberVO.getRemind_when_inside()+
                ", getRemind_when_outside="+circleMemberVO.getRemind_when_outside());
        // Listeners are replaced before setChecked. On a recycled row the old listeners still
        // point at the previous position, and setChecked would otherwise write this row's values
        // into that item.
        holder.arriveToggle.setOnCheckedChangeListener(new ArriveCheckedListener(this, holder, position));
        holder.leaveToggle.setOnCheckedChangeListener(new LeaveCheckedListener(this, holder, position));
        
        // Any value other than exactly "YES", including null, leaves the toggle unchecked.
        boolean remindWhenArrived = "YES".equals(circleMemberVO.getRemind_when_inside());
        boolean remindWhenLeaved = "YES".equals(circleMemberVO.getRemind_when_outside());
        holder.arriveToggle.setChecked(remindWhenArrived);
        holder.leaveToggle.setChecked(remindWhenLeaved);
		return convertView;
    }
}
