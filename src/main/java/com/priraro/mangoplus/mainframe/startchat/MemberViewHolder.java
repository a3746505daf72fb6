/*
 * Caches the views of one member row so a recycled row skips the findViewById lookups; the fields
 * stay null until getView fills them.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MemberViewHolder {
	final MemberListAdapter adapter;
	RelativeLayout rootLayout;
	CheckBox checkBox;
	ImageView headView;
	TextView nickView;
	
	MemberViewHolder(MemberListAdapter adapter){
		super();
		this.adapter = adapter;
		rootLayout = null;
		checkBox = null;
		headView = null;
		nickView = null;
	}

}
