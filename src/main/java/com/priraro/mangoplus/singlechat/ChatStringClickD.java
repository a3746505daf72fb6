/*
 * Click handler that passes the adapter's activity and the text captured at construction to
 * SingleIMActivity.handleTextClick.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ChatStringClickD implements View.OnClickListener{
		final SingleChatAdapter owner;
		final String text;
		ChatStringClickD(SingleChatAdapter owner , String text) {
			this.owner = owner;
			this.text = text;
		}
		@Override
		public void onClick(View v) {
			SingleIMActivity.handleTextClick(owner.activity,text);
		}
	}
