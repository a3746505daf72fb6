package com.priraro.mangoplus.singlechat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.ui.RoundedImageView;

/**
 * Views of one row of another member's messages, looked up once per inflated row by
 * SingleChatAdapter. unreadDot marks a voice message not played yet.
 */
class OtherViewHolder {
	final SingleChatAdapter adapter;

	OtherViewHolder(SingleChatAdapter adapter) {
		this.adapter = adapter;
	}

	RoundedImageView avatar;
	TextView content;
	TextView time;
	TextView nickname;
	RelativeLayout audioLayout;
	ImageView audioImage;
	TextView audioTime;
	TextView audioMark;
	RoundedImageView photo;
	RoundedImageView photoWide;
	RoundedImageView photoTall;
	ImageView unreadDot;
}
