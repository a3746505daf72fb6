package com.priraro.mangoplus.singlechat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.ui.RoundedImageView;

/**
 * Views of one row of the user's own messages, looked up once per inflated row by
 * SingleChatAdapter. The three photo views take wide, tall and square pictures.
 */
class MeViewHolder {
	final SingleChatAdapter adapter;

	MeViewHolder(SingleChatAdapter adapter) {
		this.adapter = adapter;
	}

	RoundedImageView avatar;
	TextView content;
	TextView time;
	View loading;
	ImageView audioImage;
	TextView audioTime;
	TextView audioMark;
	RoundedImageView photoWide;
	RoundedImageView photoTall;
	RoundedImageView photo;
}
