package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Returning false does not consume the press, so a click may follow.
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
			return false;
		}
	}
