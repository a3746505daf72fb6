/*
 * Shows a QR code built from the "circle_id" extra and labelled with "circle_name", and lets the
 * user save it as a JPEG. onCreate sets up the title bar, makes this activity the click listener
 * for both buttons, and keeps the generated bitmap in qrCode. The save button writes that bitmap
 * to a file named after the circle, asks the media scanner to index it, and shows a toast naming
 * the folder.
 */
package com.priraro.mangoplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.qrcodescan.QrCodeEncoder;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ErActivity extends BaseActivity implements View.OnClickListener {

    private FileManager fileHelper;
    private ImageView backButton;
    private TextView saveButton;
    private String circleName;

    /**
     * Set once in onCreate from QrCodeEncoder.createQrCode; saveImage compresses whatever bitmap
     * that call returned.
     */
    private Bitmap qrCode;
    private LinearLayout titleBar;

    private void saveImage() {
        // The file name is the circle name plus ".jpg", for example "Home" becomes "Home.jpg"; a
        // null name gives "null.jpg" through string concatenation.
        File file = fileHelper.getFile(circleName + ".jpg");
        // An earlier save for the same circle is deleted first, so each save replaces it.
        if (file.exists()) file.delete();
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            // A quality of 100 is the highest JPEG quality setting.
            qrCode.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before the media scan and the toast, so the
            // user sees no message.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // Closes the stream when opening succeeded but writing threw; after a normal close,
            // this second close has no effect.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) {
                }
            }
        }

        //动态将文件插入到媒体库
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file URI sent with ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the
        // image, so gallery apps can list it.
        Uri uri = Uri.fromFile(file);
        mediaScanIntent.setData(uri);
        this.sendBroadcast(mediaScanIntent);
        ToastUtils.showToast(this, "图片已保存至" + file.getParent() + "文件夹", "s");
    }

    @Override
    public void onClick(View view) {
        // Only the two title bar views registered in onCreate reach this method; any other id
        // falls through with no action.
        switch (view.getId()) {
            case R.id.right:
                saveImage();
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.er_activity);
        titleBar = (LinearLayout) findViewById(R.id.bar);
        titleBar.setBackgroundResource(R.drawable.scan_album_selector);
        fileHelper = new FileManager(this);
        // The circle id only feeds the QR encoder below and is not kept in a field.
        String circleId = getIntent().getStringExtra("circle_id");
        circleName = getIntent().getStringExtra("circle_name");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setBackgroundResource(R.drawable.scan_back_selector);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.right);
        saveButton.setText("保存图片");
        saveButton.setBackgroundResource(R.drawable.scan_album_selector);
        saveButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.circle_er_image));
        TextView hint = (TextView) findViewById(R.id.tv_text);
        hint.setText(getString(R.string.join_by_circle_qrcode));
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(circleName);
        ImageView qrCodeImage = (ImageView) findViewById(R.id.image_qr);
        qrCode = QrCodeEncoder.createQrCode(this, circleId, qrCodeImage, Color.WHITE);

    }
}
