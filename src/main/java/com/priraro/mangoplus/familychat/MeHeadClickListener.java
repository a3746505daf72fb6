/*
 * Click listener for the user's own head image in text rows. A tap only writes a log line and
 * changes no state.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class MeHeadClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	
	MeHeadClickListener(ChatListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		LogUtils.info("chatlog","Me text head click");
	}

}
