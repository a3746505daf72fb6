/*
 * Forwards a tap on the info row to the activity's clear-history dialog, passing the warning text
 * and the dialog title.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	/**
	 * 清空聊天记录按钮事件
	 */
	ClearHistoryListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showClearHistoryDialog("清空聊天记录后将查看不到历史记录", "清空聊天记录");
	}
}
