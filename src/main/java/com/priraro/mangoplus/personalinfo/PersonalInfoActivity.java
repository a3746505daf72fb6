/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and phone.
 * onCreate reads the user id and token from preferences and loads the stored user record into the
 * views. It also registers a password content observer and a broadcast receiver, which onDestroy
 * unregisters. Each edit goes through uploadUserInfo, which sends the whole current profile from
 * the activity's fields. The avatar is cropped from a returned image or the stored faceImage.jpg,
 * saved, then uploaded. Package-private fields and methods are shared with helper listener classes
 * in this package.
 */
package com.priraro.mangoplus.personalinfo;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.ModProfileReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.familychat.BigHeaderShowerActivity;
import com.priraro.mangoplus.media.OssUploader;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener
{
	private RelativeLayout qrCodeLayout, passwordLayout,phoneLayout,birthdayLayout,sexLayout,nickNameLayout,imageLayout;
	private TextView titleView,nickNameView,sexView,birthdayView,cancelView,okView;
	TextView phoneView;
	private ImageView backButton,headImageView;
	private Handler handler;
	private CircleDialog photoChooser;
	private CircleProgressDialog loadingDialog;
	private  final static Uri PERSONAL_INFO_URI = 
			Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/personalinfo");
	private  final static Uri PASSWORD_URI = 
			Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/password");
	private DatePickerDialog birthdayPicker;
	/**
	 * savedBirthday is the value loaded from the database. birthday is the pending value that the
	 * picker edits and uploadUserInfo sends.
	 */
	private String savedBirthday,token,password;
	/**
	 * These are the current profile values. uploadUserInfo sends all of them together, and
	 * NameChangeReceiver writes nickName and tel directly.
	 */
	String userId,headPicUrl,nickName,birthday,tel,sex;
	private File saveFile;
	Bitmap avatarBitmap;
	private RequestQueue requestQueue;
	FileManager photoStorage;//图片的本地存储路径
	/**
	 * The receiver is created when the field is initialised, so the same object is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver nameChangeReceiver=new NameChangeReceiver(this);
	private ActivityFinishObserver passwordObserver;

	/**
	 * 处理裁剪之后的数据
	 * 
	 * @param data
	 */
	private void onCropped(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The crop returns the bitmap inline under the "data" extra because both crop intents
			// set return-data to true.
			avatarBitmap = extras.getParcelable("data");
			saveBitmap(avatarBitmap);
			BitmapDrawable drawable = new BitmapDrawable(avatarBitmap);
			headImageView.setImageDrawable(drawable);
		}
		uploadAvatar();
	}
	
	/**
	 * Opens an edit screen with the current value passed as a single string extra in a bundle. For
	 * example, PersonalInfoNicknameActivity reads it back with the key "nickname".
	 */
	private void startActivityWithExtra(Class<?> targetClass,String extraName,String extraValue)
	{
		Intent intent = new Intent(this, targetClass);
		Bundle bundle = new Bundle();
		bundle.putString(extraName, extraValue);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Rather than showing anything directly, this passes the text to the handler created in
	 * onCreate, tagged with what = 2. It therefore needs onCreate to have run first.
	 */
	void showExitDialog(String message)
	{
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * 处理生日confirm内容
	 * @param savedBirthday
	 * @param birthday
	 * @return
	 */
	private String resolveBirthday(String savedBirthday,String birthday){
		String current = AppUtils.getInstance().getCurrentDate();// 当前时间
		// Removing the dashes turns a yyyy-MM-dd string into a yyyyMMdd integer, so a later date
		// gives a larger number and plain integer comparison orders dates.
		int currentBirthday = Integer.parseInt(current.replace("-", ""));
		int savedBirth = 0;
		if (savedBirthday != null && !savedBirthday.isEmpty() && !savedBirthday.equals("")) {
			savedBirth =Integer.parseInt(savedBirthday.replace("-", ""));
		}
		int tempBirthday = 0;
		if (birthday != null && !birthday.isEmpty() && !birthday.equals("")) {
			tempBirthday =Integer.parseInt(birthday.replace("-", ""));
		}
		// There are four outcomes. If neither date is set, today's date is returned. If only the
		// saved date is set, savedBirthday is returned. If a picked date is after today, the
		// birthday field is replaced by today and returned. Otherwise the picked birthday is
		// returned. The parameters are compared but the fields are returned; these match because
		// onClick passes the fields themselves.
		if (!(tempBirthday == 0 && savedBirth == 0)) {
			if (!(tempBirthday == 0 && savedBirth != 0)) {
				// 生日晚于当前日期时改用当前日期
				if (tempBirthday > currentBirthday) {
					this.birthday = current;
				} else {
					current = this.birthday;
				}
			} else {
				current = this.savedBirthday;
			}
		}
		return current;
	}

	/**
	 * 加载用户头像
	 * 
	 * @param headPicUrl
	 */
	private void loadHeadImage(String headPicUrl) {
		ImageLoader2.getInstance(this).display(this, headImageView, headPicUrl);
	}
	
	final void dismissLoading()
	{
		// The isShowing guard lets several callbacks call this in turn without dismissing twice.
		if (loadingDialog!=null&&loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	private void showLoading()
	{
		// The dialog is not shown again if it is already visible, so overlapping requests share
		// one dialog.
		if (loadingDialog!=null&&!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}
	/**
	 * Reloads the view after a server update. As in loadUserInfo, an unknown sex shows 未设置; the
	 * birthday and avatar views are left as they are.
	 */
	final void refreshUserView()
	{
		UserDao userDao= InstanceFactory.createInstance(UserDao.class);
		UserVo userVo=userDao.findByUserId(userId);
		if (userVo!=null)
		{
			headPicUrl=userVo.getHeader_pic_url();
			nickName=userVo.getNick_name();
			sex=userVo.getSex();
			tel=userVo.getTel();
			nickNameView.setText(nickName);
			// Writes the reloaded nickname into the member table and broadcasts the change when a
			// row was updated.
			syncNickName();
			if("FEMALE".equals(sex)){
				sexView.setText("女");  
		    }else if("MALE".equals(sex)){
		    	sexView.setText("男");  
		    }else{
		    	sexView.setText("未设置");  
		    }
			phoneView.setText(tel);
		}
	}
	
	/**
	 * 注册修改密码的provider观察者
	 */
	private void registerProviderObserver(){
		// The observer is kept in passwordObserver so that onDestroy can unregister it. Passing
		// true also delivers changes for URIs below the password path.
		ActivityFinishObserver observer2 = new ActivityFinishObserver(this, new Handler());
		passwordObserver = observer2;
		this.getContentResolver().registerContentObserver(PASSWORD_URI, true, observer2);
	}
	
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo(){
		UserDao userDao= InstanceFactory.createInstance(UserDao.class);
		UserVo userVo=userDao.findByUserId(userId);
		// With no stored record, the fields keep their current values; for a fresh activity they
		// are null, so the sex, birthday and phone checks below fall through to their 未设置
		// displays.
		if (userVo!=null){
			headPicUrl=userVo.getHeader_pic_url();
			nickName=userVo.getNick_name();
			LogUtils.info("devuser", "nick_name = " + userVo.getNick_name() + ", birthday = "+userVo.getBirthday());
			sex=userVo.getSex();
			savedBirthday=userVo.getBirthday();
			tel=userVo.getTel();
		}
		loadHeadImage(headPicUrl);
		nickNameView.setText(nickName);
		if("FEMALE".equals(sex)){
			sexView.setText("女");  
        }else if("MALE".equals(sex)){
        	sexView.setText("男");  
        }else{
        	sexView.setText("未设置");  
        }
		if (!TextUtils.isEmpty(savedBirthday)) {
			birthdayView.setText(savedBirthday);
		} else {
			birthdayView.setText("");
			birthdayView.setHint("未设置");
		}

		if(!TextUtils.isEmpty(tel)){
			phoneView.setText(tel);
		}else{
			phoneView.setText("");
			phoneView.setHint("未设置");
		}
	}
	
	/**
	 * 同步更新用户的头像
	 */
	 final void syncHeadPic(){
		// The user id is read again from preferences rather than taken from the userId field. Only
		// a positive updated-row count from updateMemberInfo sends the circle-person-info
		// broadcast carrying that id.
		String userId = PreferenceHelper.getInstance().getStringOrEmpty(PersonalInfoActivity.this, "user_id");
		if(DbService.updateMemberInfo(userId, null, headPicUrl)>0){
			BroadcastUtils.sendBroadcastWithExtra(PersonalInfoActivity.this,
					"com.priraro.mangoplus.circlePersonInfoChange","number_id",userId);
		}
	}
	
	/**
	 * 同步更新用户的昵称
	 */
	private void syncNickName(){
		String userId = PreferenceHelper.getInstance().getStringOrEmpty(PersonalInfoActivity.this, "user_id");
		// This mirrors syncHeadPic but passes the nickname and null for the head picture slot.
		if (DbService.updateMemberInfo(userId, nickName, null) > 0) {
			BroadcastUtils.sendBroadcastWithExtra(PersonalInfoActivity.this,
					"com.priraro.mangoplus.circlePersonInfoChange",
					"number_id", userId);
		}
	}

	/**
	 * 设置生日选择窗体
	 */
	private void showBirthdayPicker(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The window content is replaced after show, so the stock date dialog layout gives way to
		// date_picker_layout. Its cancel and ok views are then routed to this activity's onClick.
		Window window = birthdayPicker.getWindow();
		birthdayPicker.setCanceledOnTouchOutside(true);
		birthdayPicker.setCancelable(true);
		birthdayPicker.show();
		window.setContentView(R.layout.date_picker_layout);
		cancelView = (TextView) window.findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);
		okView = (TextView) window.findViewById(R.id.ok);
		okView.setOnClickListener(this);
		DatePicker datePicker = (DatePicker) window.findViewById(R.id.datePicker);
		// birthday starts as the displayed value, so confirming without moving the picker keeps
		// that value.
		birthday = birthdayView.getText().toString();
		if(!TextUtils.isEmpty(birthdayView.getText())){
			// A shown birthday must be three dash-separated numbers, or parseInt throws.
			// DatePicker months are zero-based, so month 3 in the text becomes 2. An empty view
			// starts the picker at today's date instead, with a different change listener.
			String savedBirthDay[] = birthdayView.getText().toString().split("-");
			datePicker.init(Integer.parseInt(savedBirthDay[0]),
					Integer.parseInt(savedBirthDay[1])-1, Integer.parseInt(savedBirthDay[2]),
					new BirthDateChangedListener(this));
		}else{
			datePicker.init(year, month, day, new DateChangedListener(this));
		}

	}


	/**
	 * 照片选择关联
	 */
	private void showPhotoChoice(){
		photoChooser.showPhotoPicker(this);
	}
	
	/**
	 * 性别选择关联
	 */
	private void showSexChoice(){
		// A new chooser is built on each tap and is given the current sex, the view to update and
		// a listener back into this activity.
		CircleDialog genderChooser=new CircleDialog(this, R.style.create_circle_dialog, R.layout.alert_choose_target_layout);
		genderChooser.showGenderPicker(this,sex,sexView,new GenderChangeListener(this));
	}
	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	public void saveBitmap(Bitmap bitmap){
		// The old file is deleted first, then the bitmap is written as JPEG at quality 100.
		// Exceptions are only printed, and the stream is closed in finally on every path.
		if (saveFile.exists()) {
			saveFile.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 裁剪相册图片
	 * 
	 * @param uri
	 */
	public void cropPickedImage(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 320 by 320 and returned
		// inline. Request code 2 routes the result to onCropped.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 修改用户信息
	 * @param key
	 * @param value
	 */
	public void uploadUserInfo(final String key, final String value) {
		// The request carries every profile field from the activity's current state, not just key
		// and value, so callers must assign the changed field before calling. key and value are
		// only handed to ModifyProfileListener.
		showLoading();
		final  ModProfileReq userInfoReq = new ModProfileReq();
		userInfoReq.user_id = userId;
		userInfoReq.token = token;
		userInfoReq.header_pic_url=headPicUrl;
		userInfoReq.nick_name = nickName;
		userInfoReq.birthday = birthday;
		userInfoReq.sex = sex;
		JsonObjectRequest userInfoRequest = new JsonObjectRequest(
				userInfoReq.getUrlPath(),userInfoReq.toJson(), new ModifyProfileListener(this,key,value),new ModifyProfileErrorListener(this));
		requestQueue.add(userInfoRequest);
	}
	
	
	/**
	 * 上传头像
	 */
	public void uploadAvatar(){
		// Uploads whatever is at saveFile, so saveBitmap must have written it first. The outcome
		// comes back through AvatarUploadListener.
		showLoading();
		LogUtils.info("devuser", "uploadToAliyun mSaveFile.toString() = " + saveFile.toString());
		OssUploader.getInstance().upload(saveFile.toString(),userId,0,new AvatarUploadListener(this));
	}
	
	/**
	 * 裁剪相机图片
	 * 
	 * @param uri
	 */
	public void cropCameraImage(Uri uri) {
		// Makes the same request as cropPickedImage for the camera file's URI, so its result also
		// arrives under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (RESULT_CANCELED) skips every case, but super is still called
		// afterwards.
		if (resultCode != 0) {
			switch (requestCode) {
			case 0:
				// Crops the image URI returned in data, then closes the photo chooser whether or
				// not data was present.
				if (data != null) {
					cropPickedImage(data.getData());
				}
				photoChooser.dismiss();
				break;
			case 1:
				// This branch ignores data and crops faceImage.jpg from photo storage, but only
				// while external storage is mounted.
				if (StorageUtils.isExternalStorageMounted()) {
					Uri uri = Uri.fromFile(photoStorage.
							getImageFile("faceImage.jpg"));
					cropCameraImage(uri);
				} else {
					Toast.makeText(PersonalInfoActivity.this,"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				photoChooser.dismiss();
				break;
			case 2:
				// This is the crop result, whose extras carry the cropped bitmap.
				if(data!=null){
					onCropped(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 个人二维码
			case R.id.qr_code:
				Intent intent = new Intent(this, PersonalInfoQRActivity.class);
				intent.putExtra("personalInfo", userId);
				intent.putExtra("name", nickName);
				intent.putExtra("head", headPicUrl);
				startActivity(intent);
				break;
			// 修改密码
			case R.id.password:
				startActivityWithExtra(PersonalInfoPasswordActivity.class,"password",password);
				break;
			// 修改手机号码
			case R.id.phone:
				startActivityWithExtra(PersonalInfoPhoneActivity.class,"phone",tel);
				break;
			// 修改生日
			case R.id.birthday:
				showBirthdayPicker();
				break;
			// 修改性别
			case R.id.sex:
				showSexChoice();
				break;
			// 修改昵称
			case R.id.nick_name:
				startActivityWithExtra(PersonalInfoNicknameActivity.class,"nickname",nickName);
				break;
			// 修改头像
			case R.id.image:
				showPhotoChoice();
				break;
			// 返回
			case R.id.back:
				finish();
				break;
			case R.id.cancel:
				birthdayPicker.dismiss();
				break;
			case R.id.ok:
				// resolveBirthday runs first because it may replace a future birthday field with
				// today's date before uploadUserInfo reads that field into its request.
				birthdayView.setText(resolveBirthday(savedBirthday, birthday));
				uploadUserInfo("birthday",birthday);
				birthdayPicker.dismiss();
				MobclickAgent.onEvent(this,"setBirthdayFinishEvent");
				break;
			default:
				break;
		}
	}

	
	/**
	 * 设置密码观察者
	 * 控件初始化以及数据绑定
	 * 绑定控件的点击监听
	 * 注册昵称、手机号码修改广播
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		// The queue is created before any view gets a click listener, so uploadUserInfo always has
		// a queue to add to.
		requestQueue = Volley.newRequestQueue(this);
		userId=PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
		token =PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
		photoStorage=new FileManager(this);
		// The cropped avatar is saved under the same faceImage.jpg name that the camera branch of
		// onActivityResult crops from.
		saveFile=photoStorage.getImageFile("faceImage.jpg");
		//注册密码修改provider观察者
		registerProviderObserver();
		//控件获取和监听绑定
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.personal_set));
		loadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
		photoChooser=new CircleDialog(this, R.style.camera_picture, R.layout.camera_picture);
		// The handler must exist before showExitDialog can be called.
		handler = new MessageErrorHandler(this);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code);
		qrCodeLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.password);
		passwordLayout.setOnClickListener(this);
		phoneLayout= (RelativeLayout) findViewById(R.id.phone);
		phoneLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday);
		birthdayLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.sex);
		sexLayout.setOnClickListener(this);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name);
		nickNameLayout.setOnClickListener(this);
		nickNameView = (TextView) findViewById(R.id.text_nick_name);
		sexView = (TextView) findViewById(R.id.text_sex);
		birthdayView = (TextView) findViewById(R.id.text_birthday);
		phoneView = (TextView) findViewById(R.id.text_phone);
		headImageView=(ImageView) findViewById(R.id.img);
		imageLayout = (RelativeLayout) findViewById(R.id.image);
		imageLayout.setOnClickListener(this);
		// It is built with no listener and a zero date because showBirthdayPicker replaces its
		// content and initialises its own DatePicker.
		birthdayPicker = new DatePickerDialog(this,
				3, null, 0, 0, 0);
		//加载用户信息
		loadUserInfo();
		//注册昵称、手机号码修改广播
		IntentFilter nameChangeFilter = new IntentFilter();
		nameChangeFilter.addAction("modify_nickname");
		nameChangeFilter.addAction("modify_phonenum");
		// This is registered last, after phoneView and the other fields are set, because the
		// receiver writes to them.
		KidWatchApplication.getBroadcastManager().registerReceiver(nameChangeReceiver, nameChangeFilter);
	}

	@Override
	protected void onDestroy()  {
		super.onDestroy();
		// Undoes the observer and receiver registrations from onCreate, calls shutdown on the
		// image loader instance and stops the request queue.
		if (passwordObserver != null) {
			getContentResolver().unregisterContentObserver(passwordObserver);
		}
		KidWatchApplication.getBroadcastManager().unregisterReceiver(nameChangeReceiver);
		ImageLoader2.getInstance(this).shutdown();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// These end the page and session that onResume started under the same page name.
		MobclickAgent.onPageEnd("myDetailsPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("myDetailsPage");
		MobclickAgent.onResume(this);
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Opens BigHeaderShowerActivity for every touch event delivered, not just a tap. Returning
      // false leaves the event unconsumed.
      Intent intent = new Intent(this, BigHeaderShowerActivity.class);
      startActivity(intent);
      return false;
    }

}
