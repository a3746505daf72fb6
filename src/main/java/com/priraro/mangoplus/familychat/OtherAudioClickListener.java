/*
 * Click listener for another member's audio bubble. It passes the row position bound at bind time
 * to IMActivity.onOtherAudioClick through the adapter.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class OtherAudioClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final int position;
	
	OtherAudioClickListener(ChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		adapter.activity.onOtherAudioClick(position);
	}

}
