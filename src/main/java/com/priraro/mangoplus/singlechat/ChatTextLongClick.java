/*
 * Long-press handler for a text message: it logs the position, then has the adapter's activity
 * show the text menu for the captured text and position.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class ChatTextLongClick implements View.OnLongClickListener {
		final SingleChatAdapter owner;
		final int position;
		final String text;
		ChatTextLongClick(SingleChatAdapter owner, int position, String text) {
			this.owner = owner;
			this.position = position;
			this.text = text;
		}
		@Override
		public boolean onLongClick(View v) {
			LogUtils.info("cc", "getView onLongClick Text OTHER position = " + position);
			owner.activity.showTextMenu(text, position);
			return false;
		}
	}
