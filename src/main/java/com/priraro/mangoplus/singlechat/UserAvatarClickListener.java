/*
 * Tapping the avatar of a sender-side text row opens the profile for the member id captured when
 * the row was bound, through the activity's viewUserProfile.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class UserAvatarClickListener implements View.OnClickListener {
    final String memberId;
    final SingleChatAdapter adapter;

    UserAvatarClickListener(SingleChatAdapter adapter, String memberId) {
        this.adapter = adapter;
        this.memberId = memberId;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.viewUserProfile(memberId);
    }
}
