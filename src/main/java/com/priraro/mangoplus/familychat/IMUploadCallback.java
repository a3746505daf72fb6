/*
 * Receives the outcome of a file upload for the IM screen. On failure it logs the code and message
 * and shows the exit dialog with that message. On success it builds imageUrl from the returned
 * name, saves faceBitmap locally under that name without its extension, and continues through
 * postToMainThread.
 */
package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.media.UploadCallback;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.IOException;

class IMUploadCallback implements UploadCallback {

    final IMActivity activity;

    IMUploadCallback(IMActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, String s)
    {
        LogUtils.error("lixi", (new StringBuilder("IMActivity.java uploadToAliyun httpFileFail errCode = ")).append(i).append(", errMsg = ").append(s).toString());
        activity.showExitDialog(s);
    }

    @Override
    public void onSuccess(Object obj)
    {
        LogUtils.info("lixi", "IMActivity.java uploadToAliyun() httpFileSucceed");
        // The returned object's text is appended to a fixed base URL, so it must be a path
        // relative to that base.
        activity.imageUrl = (new StringBuilder("http://files.example/")).append(obj).toString();
        String tmp = AppUtils.getInstance().getFileNameWithoutExtension(obj.toString());
        if(activity.tempFileHelper != null)
            try
            {
                LogUtils.info("lixi", "IMActivity.java uploadToAliyun() httpFileSucceed mFileUtils.savaBitmap(tmp, mPhoto)");
                activity.tempFileHelper.saveBitmap(tmp, activity.faceBitmap);
            }
            catch(IOException ioexception)
            {
                // A failed local save is only printed; imageUrl is kept and postToMainThread still
                // runs.
                ioexception.printStackTrace();
            }
        LogUtils.info("lixi", (new StringBuilder("IMActivity.java uploadToAliyun httpFileSucceed mHeaderUrl = ")).append(activity.imageUrl.toString()).append(", tmp = ").append(tmp).toString());
        activity.postToMainThread();


    }

}
