/*
 * Long-press handler that logs, then has the adapter's activity show the delete-audio menu for its
 * stored position.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class AudioOtherLongClick implements View.OnLongClickListener {
		final SingleChatAdapter owner;
		final int position;
		
		AudioOtherLongClick(SingleChatAdapter owner, int position) {
			this.owner = owner;
			this.position = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			LogUtils.info("cc", "getView onLongClick audio OTHER");
			owner.activity.showDeleteAudioMenu(position);
			// False leaves the long press unconsumed.
			return false;
		}
	}
