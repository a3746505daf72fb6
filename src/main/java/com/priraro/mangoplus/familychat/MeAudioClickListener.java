/*
 * Click listener for the user's own audio bubble. It keeps the row position captured at bind time
 * and passes it to IMActivity.onMeAudioClick.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class MeAudioClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final int position;
	
	MeAudioClickListener(ChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		adapter.activity.onMeAudioClick(position);
	}

}
