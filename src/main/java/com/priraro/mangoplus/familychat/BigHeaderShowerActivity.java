/*
 * Displays one image, named by the image extra, in a TouchImageView and offers to save it to the
 * device gallery or share it to WeChat. onCreate reads the extras, fixes the share file and starts
 * loadImage, which shows a progress dialog until a bitmap is available. showShareOrSaveDialog
 * wires its save, share and cancel buttons to onClick, which runs savePhoto or sharePhoto2 and
 * then dismisses the dialog. Sharing runs as an ordered chain: a cache lookup, a JPEG write
 * through saveBitmapToFile, then a ShareSDK call that runs only when that write set
 * shareImageFileSaved.
 */
package com.priraro.mangoplus.familychat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.TouchImageView;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BigHeaderShowerActivity extends Activity implements View.OnClickListener{

	private FileManager fileManager;
	private String imageUrl;
	private TouchImageView bigHeaderView;
	private CircleDialog shareDialog;
	private static final Uri PERSONAL_INFO_URI = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/personalinfo");
	private String chatType;
	private File shareImageFile;
	/**
	 * True only after the latest saveBitmapToFile closed its stream without error; sharePhoto2
	 * reads it right after that call.
	 */
	private boolean shareImageFileSaved;
	/**
	 * 加载头像图片
	 */
	private void loadImage(String photoUri, ImageView image) {
		CircleProgressDialog dialog = new CircleProgressDialog(this)
		.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();
		// A non-null return means the bitmap was already available, so it is shown and the dialog
		// closed at once; otherwise the view and the still-open dialog go to BigHeaderLoadCallback
		// for the later result.
		Bitmap bitmap = ImageLoader2.getInstance(this).fetchBitmap(photoUri, null,
				new BigHeaderLoadCallback(this,image,dialog));
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			dialog.dismiss();
		}
	}
	private void showLoadingDialog() {
		CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
		
	}
	private void sharePhoto2(){
		// The cache key is derived from imageUrl by AppUtils rather than being imageUrl itself;
		// when nothing is cached under it, the method returns without sharing or telling the user.
		String shareImageUrl = AppUtils.getInstance().getFileNameWithoutExtension(imageUrl);
		Bitmap bitmap = ImageLoader2.getInstance(this).loadFromCache(shareImageUrl);
		if (bitmap == null) {
			return;
		}
		saveBitmapToFile(bitmap);
		// Stops here when the JPEG write failed, so ShareSDK never gets the path of a file this
		// call did not finish writing.
		if (!shareImageFileSaved) {
			return;
		}
		
		String path = shareImageFile.toString();
		Log.i("cc", "BigHeader sharePhoto() path = " + path);
		
		ShareSDK.initSDK(this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("芒果家");
		params.setText("芒果家");
		params.setImagePath(path);
		params.setShareType(2);
		ShareSDK.getPlatform(Wechat.NAME).share(params);
	}
	private void savePhoto(){
		
		// Inserts the bitmap the view currently holds, so what is saved is what is displayed; the
		// analytics event depends on chatType, and any value other than single or circle records
		// no event.
		MediaStore.Images.Media.insertImage(this.getContentResolver(), bigHeaderView.getBitmap(), "title", "description");
		if ("single".equals(chatType)) {
			MobclickAgent.onEvent(this, "whisperSavePictureButton");
		} else if ("circle".equals(chatType)) {
			MobclickAgent.onEvent(this, "circlechatSavePictureButton");
		}
	}
	public void showShareOrSaveDialog(){
        // A new dialog is built on every call and replaces the field, so onClick always dismisses
        // the one shown last.
        shareDialog = new CircleDialog(this,R.style.chat_content_styles,R.layout.share_or_save_chat_photo_layout);
        shareDialog.show();
        LinearLayout save = (LinearLayout) shareDialog.getWindow().findViewById(R.id.save);
        LinearLayout share = (LinearLayout) shareDialog.getWindow().findViewById(R.id.share);
        LinearLayout cancle = (LinearLayout) shareDialog.getWindow().findViewById(R.id.cancel);
        
        save.setOnClickListener(this);
        share.setOnClickListener(this);
        cancle.setOnClickListener(this);
	}
	
	/**
	 * Overwrites shareImageFile as a JPEG at the maximum quality of 100. Failures are only
	 * printed and leave shareImageFileSaved false, so the share that follows is skipped.
	 */
	public void saveBitmapToFile(Bitmap bitmap) {
		  // Cleared first so a failure in this call cannot leave a true value from an earlier
		  // save.
		  shareImageFileSaved = false;
		  try {
		
		   OutputStream outStream = null;

		   outStream = new BufferedOutputStream(new FileOutputStream(shareImageFile));
		   // The finally block closes the stream even if compress or flush throws; that
		   // IOException still reaches the outer catch, so the flag stays false.
		   try {
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		   outStream.flush();
		   } finally {
		   outStream.close();
		   }
		   shareImageFileSaved = true;

		  } catch(FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } 
		 }
	  @Override
	public void onClick(View view) {
		 // shareDialog is non-null here because only showShareOrSaveDialog registers this activity
		 // as the listener of these buttons.
		 switch (view.getId()) {
         case R.id.save:
             savePhoto();
             shareDialog.dismiss();
             break;
         case R.id.share:
             sharePhoto2();
             shareDialog.dismiss();
             break;
         case R.id.cancel:
             shareDialog.dismiss();
             break;
         default:
             break;
 }//关闭switch
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		fileManager = new FileManager(this);
		bigHeaderView = (TouchImageView) findViewById(R.id.big_header);
		// getExtras returns null when the intent carries no extras, so the caller must supply at
		// least the image extra; chat may be absent, in which case saving records no event.
		Bundle extras = getIntent().getExtras();
		imageUrl = extras.getString("image");
		chatType = extras.getString("chat");
		// A fixed file name, so each share overwrites the JPEG left by the previous one.
		shareImageFile = fileManager.getImageFile("shareImage.jpg");
		showLoadingDialog();
		
		loadImage(imageUrl, bigHeaderView);
		bigHeaderView.setOnClickListener(new BigHeaderClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that no view consumed arrive here, and the first one finishes the activity.
		this.finish();
		return true;

	}

}
