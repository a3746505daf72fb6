/*
 * Waits on an image load, then ignores the loaded bitmap and its URL and passes the stored circle
 * id, user id and token to the owning package's updateMemberPersonInfo.
 */
package com.priraro.mangoplus.socket.packages;

import android.graphics.Bitmap;

import com.priraro.mangoplus.media.image.BitmapCallback;

class CircleBitmapCallback implements BitmapCallback {

    final NotifyCircleCmdPackage owner;
    final String circleId, userId, token;

    CircleBitmapCallback(NotifyCircleCmdPackage owner, String circleId, String userId, String token) {
        this.owner = owner;
        this.circleId = circleId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        owner.updateMemberPersonInfo(circleId,userId,token);
    }
}
