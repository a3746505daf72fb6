/*
 * Click listener for another member's photo. Like MeImageClickListener, it passes the row position
 * bound at bind time to IMActivity.openBigImage.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class OtherImageClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	
	final int position;
	
	OtherImageClickListener(ChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		adapter.activity.openBigImage(position);
	}

}
