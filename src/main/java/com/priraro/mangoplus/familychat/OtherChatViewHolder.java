package com.priraro.mangoplus.familychat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of another member's messages, looked up once per inflated row by
 * ChatListAdapter. unreadDot marks a voice message not played yet.
 */
class OtherChatViewHolder {

	final ChatListAdapter adapter;

	OtherChatViewHolder(final ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView headImage;
	TextView contentText;
	TextView timeText;
	TextView nicknameText;
	RelativeLayout audioLayout;
	ImageView audioImage;
	TextView audioTime;
	TextView audioSeparator;
	ImageView photoImage;
	ImageView unreadDot;

}
