/*
 * Set on the avatar of a sender-side image row; a tap hands the member id captured at bind time to
 * the activity's viewUserProfile.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class UserNameClickListener implements View.OnClickListener {

    final SingleChatAdapter adapter;
    final String memberId;

    UserNameClickListener(SingleChatAdapter adapter, String memberId) {
        this.adapter = adapter;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.viewUserProfile(memberId);
    }
}
