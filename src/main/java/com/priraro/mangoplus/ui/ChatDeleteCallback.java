/*
 * Confirm/cancel callback for a chat-deletion prompt: on confirm it wipes the stored chat with one
 * peer, broadcasts a history-clean notice and logs an analytics event; cancel does nothing.
 */
package com.priraro.mangoplus.ui;

import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.umeng.analytics.MobclickAgent;

class ChatDeleteCallback implements ConfirmCancelCallback {

    final CircleDialog dialog;

    final String peerId;

    ChatDeleteCallback(CircleDialog dialog, String peerId) {
        this.dialog = dialog;
        this.peerId = peerId;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String password) {
        ChatContentDao chatContentDao = InstanceFactory
                .createInstance(ChatContentDao.class);
        // The records are cleared first, so any broadcast receiver that rereads the store finds
        // them gone.
        chatContentDao.clearByListener(peerId);
        BroadcastUtils.sendBroadcast2(dialog.getContext(), "com.priraro.mangoplus.IMActivity.cleanIMHistory");
        MobclickAgent.onEvent(dialog.getContext(), "whisperDeletMessageEvent");
    }

}
