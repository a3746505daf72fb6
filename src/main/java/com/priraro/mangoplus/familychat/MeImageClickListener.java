/*
 * Click listener for the user's own photo. It passes the row position fixed at bind time to
 * IMActivity.openBigImage.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class MeImageClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;	
	final int position;
	
	MeImageClickListener(ChatListAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		adapter.activity.openBigImage(position);
	}

}
