package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Returning true consumes the press, so the click does not also fire.
 */
class ChatLongClickE implements View.OnLongClickListener{
		final SingleChatAdapter owner;
		final int position;
		ChatLongClickE(SingleChatAdapter owner , int position) {
			this.owner = owner;
			this.position = position;
		}
		@Override
		public boolean onLongClick(View v) {
			owner.activity.showAudioMenu(position);
			return true;
		}
	}
