/*
 * Maps a toggle to the activity's sex field, with opening meaning FEMALE and closing meaning MALE,
 * and sends each change straight to uploadUserInfo under the key sex.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.ui.ToggleListener;

class GenderChangeListener implements ToggleListener {
    final PersonalInfoActivity activity;

    GenderChangeListener(final PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        this.activity.sex = "FEMALE";
        this.activity.uploadUserInfo("sex", this.activity.sex);
    }

    @Override
    public void onClose() {
        this.activity.sex = "MALE";
        this.activity.uploadUserInfo("sex", this.activity.sex);
    }
}
