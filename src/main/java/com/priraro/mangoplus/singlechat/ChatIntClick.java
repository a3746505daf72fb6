/*
 * Click handler that passes the adapter's activity and the position fixed at construction to
 * SingleIMActivity.handleItemClick.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ChatIntClick implements View.OnClickListener{
		final SingleChatAdapter owner;
		final int position;
		ChatIntClick(SingleChatAdapter owner,int position) {
			this.owner = owner;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			SingleIMActivity.handleItemClick(owner.activity, position);
		}
	}
