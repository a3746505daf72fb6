/*
 * Binds memberData rows to recycled row views, each with an avatar, a nickname and a checkbox
 * tagged with the member id. It keeps a per-row boolean array so ticks survive view recycling. On
 * each redraw it rebinds fresh listeners for the current position before restoring the tick, and a
 * select-all or deselect-all state overrides the stored value.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;

import java.util.ArrayList;
import java.util.HashMap;

class MemberListAdapter extends BaseAdapter {
	final BuildTempCircle activity;
    Context context = null; // 上下文
    ArrayList items = null; // 成员信息
    /**
     * One entry per row, sized from items at construction; a row added to items later would index
     * past its end.
     */
    boolean[] checkedStates;

    /** 构造函数 **/
    public MemberListAdapter(BuildTempCircle buildTempCircle,Context context, ArrayList items) {
        super();
        activity = buildTempCircle;
        this.context = context;
        this.items = items;
        checkedStates = new boolean[items.size()];
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	MemberViewHolder holder;
        // A new row view gets a holder and a row click listener once; recycled views reuse both
        // through the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_temp_layout,
                    null);
            holder = new MemberViewHolder(this);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.build_chat_circle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.headView = (ImageView) convertView.findViewById(R.id.head);
            holder.nickView = (TextView) convertView.findViewById(R.id.nickname);
            holder.rootLayout.setOnClickListener(new CheckBoxClickListener(this,holder));
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
    	// Rows are read from the activity's memberData, the same list that onCreate passed in as
    	// items.
    	String headUrl = (String) ((HashMap) activity.memberData.get(position))
    			.get("head");
    	String userName = (String) ((HashMap) activity.memberData.get(position))
    				.get("nickname");
        String userId = (String) ((HashMap) activity.memberData.get(position))
        				.get("userid");
        	if (headUrl != null) {
        		activity.loadHead(headUrl,holder.headView);
        		}
        holder.checkBox.setTag(userId);
        holder.nickView.setText(userName);
        	// In state "1" or "2", the bulk choice overwrites the stored tick for every row drawn;
        	// in "0", the stored value stands.
        	if (activity.chooseAllState.equals("1")) {
        		checkedStates[position] = true;
        	} else if (activity.chooseAllState.equals("2")) {
        		checkedStates[position] = false;
        	}

        // 手动点选时退出全选状态
        holder.checkBox.setOnTouchListener(new CheckBoxTouchListener(this));
        // Listeners are rebound on every call so a recycled checkbox reports the position it now
        // shows. They are attached before setChecked, so restoring the tick passes through the new
        // listener, which ignores it in state "1" or "2".
        holder.checkBox.setOnCheckedChangeListener(new CheckBoxCheckedListener(this,position));

        holder.checkBox.setChecked(checkedStates[position]);
        return convertView;
    }
}
