/*
 * Handles the result of a media upload for the chat screen. On failure it logs the error code and
 * message and shows the activity's exit dialog with that message. On success it sets the uploaded
 * file's URL on the activity, caches the pending bitmap under the file's base name and hands
 * control back through sendToMainThread. All results are written into fields of the owning
 * SingleIMActivity.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.media.UploadCallback;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.IOException;

class AliyunUploadCallback implements UploadCallback {
    final SingleIMActivity activity;

    AliyunUploadCallback(SingleIMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int httpFileFail, String errorMessage) {

        LogUtils.error("lixi", "IMActivity.java uploadToAliyun httpFileFail errCode = " + httpFileFail
                + ", errMsg = " + errorMessage);
        activity.showExitDialog(errorMessage);
    }

    @Override
    public void onSuccess(Object object) {
        // Holding the activity's lock keeps the URL write, the bitmap save and the main-thread
        // hand-off from interleaving with other code that synchronizes on the same activity.
        synchronized (activity) {
            LogUtils.info("lixi","IMActivity.java uploadToAliyun() httpFileSucceed");

            activity.imageUrl = "http://www.upload-files.example/" + object;

            String tmp = AppUtils.getInstance().getFileNameWithoutExtension(object.toString());
            if (activity.fileHelper != null) {
                try {
                    LogUtils.info("lixi","IMActivity.java uploadToAliyun() httpFileSucceed mFileUtils.savaBitmap(tmp, mPhoto)");
                    // A failed save is only logged; the URL is already set and sendToMainThread
                    // still runs.
                    activity.fileHelper.saveBitmap(tmp, activity.pendingBitmap);
                } catch (IOException e) {
                    LogUtils.logThrowable(SingleIMActivity.tag, e);
                }
            }
            LogUtils.info("lixi","IMActivity.java uploadToAliyun" + " httpFileSucceed mHeaderUrl = "
                    + activity.imageUrl.toString() + ", tmp = " + tmp);
            activity.sendToMainThread();
        }
    }
}
