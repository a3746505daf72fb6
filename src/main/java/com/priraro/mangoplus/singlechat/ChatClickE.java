/*
 * Click handler that has the adapter's activity open the picture at the position fixed at
 * construction.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ChatClickE implements View.OnClickListener {
		final SingleChatAdapter owner;
		final int position;
		ChatClickE(SingleChatAdapter owner , int position) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			owner.activity.openPicture(position);
		}
	}
