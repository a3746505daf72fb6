/*
 * Receives the result of an avatar upload started by PersonalInfoActivity, and both outcomes
 * dismiss the loading indicator first. On failure it logs the code and message and shows a
 * retry-later dialog. On success it turns the result into the avatar URL, saves it to the profile
 * through uploadUserInfo, syncs the head picture and caches avatarBitmap under the result's base
 * file name.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.media.UploadCallback;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

class AvatarUploadListener implements UploadCallback {
    final PersonalInfoActivity activity;

    AvatarUploadListener(final PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int errCode, final String errMsg) {
        LogUtils.error("appdev", "PersoanInfoActivity.java uploadToAliyun httpFileFail errCode = " + errCode + ", errMsg = " + errMsg);
        this.activity.dismissLoading();
        this.activity.showExitDialog("上传头像失败，请稍后重试");
    }

    @Override
    public void onSuccess(final Object result) {
        this.activity.dismissLoading();
        // The URL is a fixed prefix plus the result's text, stored on the activity so later steps
        // and calls read the same value.
        this.activity.headPicUrl = "http://www.avatars.example/" + result;
        this.activity.uploadUserInfo("header_pic_url", this.activity.headPicUrl);
        LogUtils.info("appdev", "uploadToAliyun mHeaderUrl = " + this.activity.headPicUrl);
        this.activity.syncHeadPic();
        String tmp = AppUtils.getInstance().getFileNameWithoutExtension(result.toString());
        // Local caching is skipped when no photo storage exists; a failed write is only printed
        // and does not undo the URL already sent.
        if (this.activity.photoStorage != null) {
            try {
                this.activity.photoStorage.saveBitmap(tmp, this.activity.avatarBitmap);
                MobclickAgent.onEvent(this.activity, "setIconFinishEvent");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.info("appdev", "PersoanInfoActivity.java uploadToAliyun httpFileSucceed mHeaderUrl = " + this.activity.headPicUrl.toString() + ", tmp = "
                + tmp);
    }
}
