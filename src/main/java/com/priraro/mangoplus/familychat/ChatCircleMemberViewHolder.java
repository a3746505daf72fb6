/*
 * Caches one member row's container, checkbox, avatar and nickname views, stored as the row's tag
 * so ChatCircleMemberAdapter can rebind recycled rows without looking them up again.
 */
package com.priraro.mangoplus.familychat;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatCircleMemberViewHolder {
	final ChatCircleMemberAdapter adapter;
	
	ChatCircleMemberViewHolder(final ChatCircleMemberAdapter adapter) {
		super();
		this.adapter = adapter;
		
		container = null;
		checkBox = null;
		avatar = null;
		nickname = null;
	}


	RelativeLayout container;
	CheckBox checkBox;
	ImageView avatar;
	TextView nickname;

}
