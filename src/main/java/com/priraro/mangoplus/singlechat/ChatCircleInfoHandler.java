/*
 * Handler that, on any message, tells the activity's member adapter to redraw and then blocks its
 * thread for 100 ms.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Handler;
import android.os.Message;

class ChatCircleInfoHandler extends Handler{
		final SingleChatCircleInfoActivity activity;
		ChatCircleInfoHandler(SingleChatCircleInfoActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.memberAdapter.notifyDataSetChanged();
			// Interruption is only printed.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
