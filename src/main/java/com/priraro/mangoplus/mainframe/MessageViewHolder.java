/*
 * Plain holder for the text and image views of one message-center row, tied for its lifetime to
 * the adapter passed in.
 */
package com.priraro.mangoplus.mainframe;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {

	TextView contentView;
	TextView actionView;
	TextView timeView;
	ImageView iconView;
	ImageView avatarView;
	TextView detailView;
	ImageView thumbView;
	TextView titleView;
	TextView countView;
	TextView statusView;
	final MessageCenterAdapter adapter;

	MessageViewHolder(MessageCenterAdapter adapter) {
		this.adapter = adapter;
	}
}
