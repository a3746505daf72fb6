/*
 * Tapping the change-permissions layout asks the activity to confirm clearing the chat history,
 * passing a message and a title.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    ClearHistoryClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.confirmClearChatHistory("清空聊天记录后将查看不到历史记录", "清空聊天记录");
    }
}
