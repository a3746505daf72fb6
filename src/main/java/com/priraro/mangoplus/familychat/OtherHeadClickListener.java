/*
 * Click listener for another member's head image. A tap only logs a fixed line and leaves all
 * state as it was.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class OtherHeadClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	
	OtherHeadClickListener(ChatListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		LogUtils.info("chatlog","Other text head click");
	}

}
