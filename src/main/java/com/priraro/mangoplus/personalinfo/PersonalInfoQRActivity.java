/*
 * Shows the user's QR code with their name and avatar, and can save the code as an image. onCreate
 * reads the personalInfo, name and head extras, loads the avatar through ImageLoader2 and draws
 * the QR code from personalInfo into the image view, keeping the returned bitmap. The save button
 * writes that bitmap as a JPEG named after the user into the FileManager directory and asks the
 * media scanner to index it. onResume and onPause start and end the analytics page.
 */
package com.priraro.mangoplus.personalinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.qrcodescan.QrCodeEncoder;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalInfoQRActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap           mQrBitmap;
    private TextView         nameView;
    private FileManager storageUtils;
    private LinearLayout     topBar;
    private ImageView        backButton;
    private TextView         titleView;
    private TextView         saveButton;
    private ImageView        headView;
    private String           userName;
    private String           headUrl;

    private void loadHead(final String headUrl, final ImageView mIvHead) {
        ImageLoader2 imageLoader2 = ImageLoader2.getInstance(this);
        imageLoader2.display(this, mIvHead, headUrl);
    }

    private void saveQrImage() {
        // The name is the user name plus .jpg, so saving twice targets the same file, and an older
        // copy is deleted first.
        File file = storageUtils.getFile(userName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream ou = null;
        try {
            ou = new FileOutputStream(file);
            // Quality 100 asks for the best JPEG quality; mQrBitmap comes from onCreate.
            mQrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ou);
            ou.flush();
            // The stream is closed again in finally, and closing an already closed
            // FileOutputStream does nothing.
            ou.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write error the method returns before the scan broadcast, so no success toast
            // appears.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (ou != null) {
                try {
                    ou.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs only after a complete write, and the scanner is pointed at the file's URI.
        Intent mMediaIn = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri mUri = Uri.fromFile(file);
        mMediaIn.setData(mUri);
        sendBroadcast(mMediaIn);
        // The toast names the parent folder, which is the FileManager directory.
        ToastUtils.showToast(this, "图片已保存至" + file.getParent() + "文件夹", "s");
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.right:
            saveQrImage();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.er_activity);
        storageUtils = new FileManager(this);
        topBar = (LinearLayout) findViewById(R.id.bar);
        topBar.setBackgroundResource(R.drawable.scan_album_selector);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setBackgroundResource(R.drawable.scan_back_selector);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.right);
        saveButton.setText("保存图片");
        saveButton.setBackgroundResource(R.drawable.scan_album_selector);
        saveButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("我的二维码");
        nameView = (TextView) findViewById(R.id.name);
        String personalInfoStr = this.getIntent().getStringExtra("personalInfo");
        userName = this.getIntent().getStringExtra("name");
        headUrl = this.getIntent().getStringExtra("head");
        nameView.setText(userName);
        headView = (ImageView) findViewById(R.id.head);
        loadHead(headUrl, headView);
        // mQrBitmap keeps the returned bitmap for saveQrImage.
        mQrBitmap = QrCodeEncoder.createQrCode(this, personalInfoStr, (ImageView) findViewById(R.id.image_qr), -1);
    }

    /**
     * The page end and pause here pair with the start and resume calls in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TDcodePage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TDcodePage");
        MobclickAgent.onResume(this);
    }
}
