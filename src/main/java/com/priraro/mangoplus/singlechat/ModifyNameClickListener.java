/*
 * Opens ChatCircleModifyName to rename the circle; in the main circle only a toast is shown.
 */
package com.priraro.mangoplus.singlechat;

import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.familychat.ChatCircleModifyName;
import com.priraro.mangoplus.utils.ToastUtils;

class ModifyNameClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    ModifyNameClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.circleId.equals(adapter.activity.parentCircleId)) {
            ToastUtils.showToast(adapter.activity, "主聊天圈不允许修改圈名", "s");
        } else {
            Intent intent = new Intent(adapter.activity, ChatCircleModifyName.class);
            intent.putExtra("circle_name", adapter.activity.circleInfo.getCircle_name());
            intent.putExtra("circle_id", adapter.activity.circleInfo.getCircle_id());
            intent.putExtra("member_id", adapter.activity.userId);
            intent.putExtra("member_type", "USER");
            // Passes circle name, circle id, current user id and member type USER; the result
            // returns to the activity with request code 4.
            adapter.activity.startActivityForResult(intent, 4);
        }
    }
}
