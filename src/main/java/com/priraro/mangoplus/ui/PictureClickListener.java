package com.priraro.mangoplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery to pick a picture and closes the dialog.
 */
class PictureClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final Activity activity;

    PictureClickListener(CircleDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 0 is the gallery pick in the activities' onActivityResult.
        activity.startActivityForResult(intent, 0);

        dialog.dismiss();
    }
}
