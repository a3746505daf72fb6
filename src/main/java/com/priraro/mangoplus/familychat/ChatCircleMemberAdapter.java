/*
 * Builds the checkable rows of the add-members list, one row per map in members, read by the keys
 * head, nickname, userid and ischoosed. Each row's state is kept in isChooseds by position. The
 * activity's chooseMode decides whether a bind forces a row checked ("1"), forces it unchecked
 * ("2") or keeps its own state. Touching a checkbox sets the mode to "0", after which
 * MemberCheckListener records each toggle.
 */
package com.priraro.mangoplus.familychat;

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

import java.util.HashMap;
import java.util.List;

class ChatCircleMemberAdapter  extends BaseAdapter {
	final ChatCircleAddMembersActivity activity;
	
	Context context = null;
	List members = null;
	/**
	 * Holds one state per position: "added", "choosed", "notchoose" or null. Its size is fixed
	 * from members at construction, so it covers only that many positions.
	 */
	String[] isChooseds;

	public ChatCircleMemberAdapter(final ChatCircleAddMembersActivity activity,
            Context context, List members) {
		super();
		this.activity = activity;
		
		this.context = context;
		this.members = members;
		isChooseds = new String[members.size()];
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatCircleMemberViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_chatcircle_member, null);
			holder = new ChatCircleMemberViewHolder(this);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.choose_chat_circle_members);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.head);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			convertView.setTag(holder);
		} else {
			holder = (ChatCircleMemberViewHolder) convertView.getTag();
			// The listener is cleared before this reset so that setChecked(false) on a recycled
			// row does not report a change for the row's previous position.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
			holder.checkBox.setEnabled(true);
			holder.checkBox.setButtonDrawable(R.drawable.checkbox_state);
			holder.nickname.setText("");
			holder.avatar.setImageResource(R.drawable.user);
		}
		
		holder.container.setOnClickListener(new MemberRowClickListener(this, holder));
		
		String icon = (String) ((HashMap) members.get(position)).get("head");
		String nickname = (String) ((HashMap) members.get(position)).get("nickname");
		String id = (String) ((HashMap) members.get(position)).get("userid");
		String isChoosedsn = (String) ((HashMap) members.get(position)).get("ischoosed");
		if (icon != null) {
			activity.loadHead(icon, holder.avatar);
		}
		// The user id travels on the checkbox tag, and MemberCheckListener reads it back as the
		// member_id to add or remove.
		holder.checkBox.setTag(id);
		holder.nickname.setText(nickname);
		
		if ("added".equals(isChoosedsn)) {
			isChooseds[position] = "added";
			holder.checkBox.setEnabled(false);
			holder.checkBox.setButtonDrawable(R.drawable.selected_gray);
		}
		
		// Select-all modes overwrite the row state on every bind. For example, in mode "1" the row
		// becomes "choosed" and is checked, and MemberCheckListener ignores that change.
		if (activity.chooseMode.equals("1")) {
			isChooseds[position] = "choosed";
		} else if (activity.chooseMode.equals("2")) {
			isChooseds[position] = "notchoose";
		}

		holder.checkBox.setOnTouchListener(new MemberTouchListener(this));
		// The listener is attached before the state is applied, so the setChecked calls below
		// reach it, but it acts only when chooseMode is neither "1" nor "2".
		holder.checkBox.setOnCheckedChangeListener(new MemberCheckListener(this, position));
		
		if ("choosed".equals(isChooseds[position])) {
			holder.checkBox.setChecked(true);
		} else if ("notchoose".equals(isChooseds[position])) {
			holder.checkBox.setChecked(false);
		} else if ("added".equals(isChooseds[position])) {
			holder.checkBox.setButtonDrawable(R.drawable.selected_gray);
		}

		return convertView;
	}
}
