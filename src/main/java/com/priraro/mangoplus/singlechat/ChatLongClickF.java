package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Returning true consumes the press, so no click follows.
 */
class ChatLongClickF implements View.OnLongClickListener{
		final SingleChatAdapter owner;
		final int position;
		ChatLongClickF(SingleChatAdapter owner , int position) {
			this.owner = owner;
			this.position = position;
		}
		@Override
		public boolean onLongClick(View v) {
			owner.activity.showAudioMenu(position);
			return true;
		}
	}
