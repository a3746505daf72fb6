/*
 * Success callback for the circle info request: the response is cast to a String, the progress
 * dialog closed and the body logged. An empty message to the activity's refresh handler schedules
 * an adapter redraw, and refreshMembers is then handed the list captured at construction.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.List;

import org.bugaxx.volley.Response;

class ChatCircleInfoSuccessListener implements Response.Listener{
		final SingleChatCircleInfoActivity activity;
		final CircleProgressDialog progDialog;
		final List list;
		ChatCircleInfoSuccessListener(SingleChatCircleInfoActivity activity,
				CircleProgressDialog progDialog, List list) {
			this.activity = activity;
			this.progDialog = progDialog;
			this.list = list;
		}
		
		public void handleResponse(String responseStr){
			progDialog.dismiss();
			LogUtils.info("chatlog", "ChatCircleInfoActivity.java httpJsonSuccessed jsonStr = "+responseStr);
			activity.refreshHandler.sendEmptyMessage(0);
			SingleChatCircleInfoActivity.refreshMembers(activity, list);
		}

		@Override
		public void onResponse(Object arg0) {
			handleResponse((String) arg0);
		}

	}
