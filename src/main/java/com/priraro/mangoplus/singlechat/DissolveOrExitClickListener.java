/*
 * Handles the exit button: in the main circle it only shows a toast; otherwise it picks dissolve
 * or exit text by isOwner and passes message and title to onMemberSelected.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.ToastUtils;

class DissolveOrExitClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    DissolveOrExitClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The main circle is the one whose circleId equals parentCircleId; it can be neither
        // dissolved nor left.
        if (adapter.activity.circleId.equals(adapter.activity.parentCircleId)) {
            ToastUtils.showToast(adapter.activity, "主聊天圈不允许解散", "s");
        } else {
            String msg;
            String title;
            if (adapter.activity.isOwner) {
                msg = "解散该聊天圈，聊天圈中的所有信息都会失去！";
                title = adapter.activity.getString(R.string.dissolve);
            } else {
                msg = "退出该聊天圈，聊天圈中的所有信息都会失去！";
                title = adapter.activity.getString(R.string.exit);
            }
            adapter.activity.onMemberSelected(msg, title);
        }
    }
}
