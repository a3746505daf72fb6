package com.priraro.mangoplus.familychat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the user's own messages, looked up once per inflated row by
 * ChatListAdapter. loadingView is the sending spinner.
 */
class MeChatViewHolder {

	final ChatListAdapter adapter;

	MeChatViewHolder(final ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView headImage;
	TextView contentText;
	TextView timeText;
	View loadingView;
	ImageView audioImage;
	TextView audioTime;
	TextView audioSeparator;
	ImageView photoImage;

}
