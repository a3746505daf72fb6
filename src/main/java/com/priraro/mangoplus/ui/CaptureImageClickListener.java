package com.priraro.mangoplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import com.priraro.mangoplus.utils.StorageUtils;

/**
 * Starts the camera to take a face image and closes the dialog.
 */
class CaptureImageClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final Activity activity;

    CaptureImageClickListener(CircleDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only set an output file when external storage is available
        if (StorageUtils.isExternalStorageMounted()) {
            File mFile = dialog.dialogHelper.getImageFile("faceImage.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        }

        // Request code 1 is what onActivityResult sees for this capture.
        activity.startActivityForResult(intent, 1);

        dialog.dismiss();
    }
}
