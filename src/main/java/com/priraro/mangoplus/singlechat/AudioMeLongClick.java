/*
 * Long-press handler that logs, then has the adapter's activity show the delete-audio menu for its
 * stored position.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class AudioMeLongClick implements View.OnLongClickListener{
		final SingleChatAdapter owner;
		final int position;
		AudioMeLongClick(SingleChatAdapter owner, int position) {
			this.owner = owner;
			this.position = position;
		}
		@Override
		public boolean onLongClick(View v) {
			LogUtils.info("cc", "getView onLongClick audio ME");
			owner.activity.showDeleteAudioMenu(position);	
			// False leaves the long press unconsumed.
			return false;
		}
	}
