/*
 * Second registration screen, where the user enters a nickname and password for an account already
 * verified by phone. On submit, validateAndSubmit checks the input and submitRegisterInfo posts a
 * RegisterRequest. RegisterResponseListener saves the result and calls requestServerTime, whose
 * ServerTimeListener passes a time value to submitRegistration. submitRegistration logs in through
 * SdkLogin with RegisterRequestCallback, whose results come back through handler as messages 2001
 * and 2002. Package-private fields are shared with these listeners and watchers, and a content
 * observer on the mainframe URI finishes the screen.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.LoginResponse;
import com.priraro.mangoplus.beans.http.account.NowRequest;
import com.priraro.mangoplus.beans.http.account.RegisterRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.login.SdkLogin;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.NetworkUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * Register second step page, user sets password and nickname
 */
public class RegisterSetInfoActivity extends Activity implements OnClickListener{

	private TextView titleView;
	/**
	 * Title-bar right view used as the next button; the two input watchers enable or disable it.
	 */
	TextView nextButton;

	/**
	 * Created anew on each submit; the registration listeners dismiss it.
	 */
	CircleProgressDialog loadingDialog;


	ClearEditText nicknameEdit;
	ClearEditText passwordEdit;


	private ImageView backButton;

	private ImageView showPwdImage;
	private TextView showPwdText;

	/**
	 * Phone number read from the "tel" preference in onCreate and sent both as the registration
	 * account and as the login account.
	 */
	private String account;

	private String nickName;
	/**
	 * Plain password kept after validation so submitRegistration can log in with it; only its
	 * salted hash goes into the registration request.
	 */
	private String password;

	/**
	 * Change notifications on this URI make RegisterSetInfoObserver finish the activity.
	 */
	private final static Uri mainFrameUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe"); 

	/**
	 * Verification code read from the "serial" preference and sent as verify_code.
	 */
	private String verifyCode;

	private RequestQueue requestQueue;


	/**
	 * Session values filled in by RegisterResponseListener and written to preferences by
	 * saveLoginInfo.
	 */
	String token;
	String userId;
	String homeHost;
	int tcpPort;
	int httpPort;

	/**
	 * Dialog dismissed by RegisterSetInfoHandler once login succeeds, or fails with a message.
	 */
	CircleProgressDialog refreshDialog;

	/**
	 * Created along with the activity instance, so the implicit Handler() constructor binds it to
	 * the thread that constructs the activity, which then receives the 2001 and 2002 messages.
	 */
	Handler handler = new RegisterSetInfoHandler(this);


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.regist_set_info_layout);

		// Registered before the views are set up, so a change on the mainframe URI can close the
		// screen from the start; onDestroy undoes it.
		registerSmsObserver();

		this.account = PreferenceHelper.getInstance().getStringOrEmpty(
				RegisterSetInfoActivity.this, "tel");

		this.verifyCode  = PreferenceHelper.getInstance().getStringOrEmpty(
				RegisterSetInfoActivity.this, "serial");
		requestQueue = Volley.newRequestQueue(this);
		refreshDialog = new CircleProgressDialog(RegisterSetInfoActivity.this).setProgressLayout(
				R.drawable.refresh_normal);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.set_info));
		nextButton = (TextView)findViewById(R.id.title_right);
		nextButton.setText(getResources().getString(R.string.next));

		nextButton.setOnClickListener(this);

		nicknameEdit = (ClearEditText)findViewById(R.id.nickname);
		passwordEdit = (ClearEditText)findViewById(R.id.password);

		// The watchers are fields initialised with the instance, so they already exist when
		// onCreate attaches them.
		nicknameEdit.addTextChangedListener(nicknameWatcher);

		passwordEdit.addTextChangedListener(passwordWatcher);

		showPwdImage = (ImageView)findViewById(R.id.if_show_pwd_img);
		showPwdImage.setOnClickListener(this);

		showPwdText = (TextView)findViewById(R.id.if_show_pwd_text);
	}

	private RegisterSetInfoObserver smsObserver;

	private void registerSmsObserver() {
		smsObserver = new RegisterSetInfoObserver(this, new Handler());
		getContentResolver().registerContentObserver(mainFrameUri, false, smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the observer no longer finishes this activity
		// after it is destroyed; setting it to null makes a second call do nothing.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

	TextWatcher nicknameWatcher = new NicknameInputWatcher(this);
	TextWatcher passwordWatcher = new PasswordInputWatcher(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title_right:
			validateAndSubmit();
			break;
		case R.id.if_show_pwd_img:
			// The toggle state is read from the label text. While the label says hide_password,
			// the field switches to plain text and the label to show_password; the reverse branch
			// restores the password variation.
			if(getResources().getString(R.string.hide_password).equals(showPwdText.getText().toString())) {
				showPwdImage.setImageResource(R.drawable.agree_icon);
				showPwdText.setText(getResources().getString(R.string.show_password));
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(getResources().getString(R.string.show_password).equals(showPwdText.getText().toString())){
				showPwdImage.setImageResource(R.drawable.notagree_icon);
				showPwdText.setText(getResources().getString(R.string.hide_password));
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		default:break;
		}
	}

	/**
	 * Runs from the next button. The network check comes first, then a minimum of six characters,
	 * so "abc12" is rejected and "abc123" is submitted; the nickname is trimmed but the password
	 * is not.
	 */
	private void validateAndSubmit() {
		password = passwordEdit.getText().toString();
		nickName = nicknameEdit.getText().toString().trim();
		if(AppUtils.getInstance().isNetworkUnavailable(RegisterSetInfoActivity.this)){
			showMessage(0, "请检查网络!");	
		}else if(password.length()<6){
			showMessage(0, "密码不能小于6个字符！");
		}else{
			submitRegisterInfo(password);
		}
	}

	private void submitRegisterInfo(String password) {
		loadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
		loadingDialog.show();

		RegisterRequest request = new RegisterRequest();
		// Only the salted MD5 of the password is sent in the registration request.
		request.password = AppUtils.getInstance().md5WithSalt(password);
		request.account = this.account;
		request.verify_code = this.verifyCode;
		request.nick_name = nickName;

		// Volley delivers the reply to RegisterResponseListener or RegisterErrorListener, and both
		// of them dismiss loadingDialog.
		JsonObjectRequest jsonRequest =  new JsonObjectRequest(request.getUrl(), request.toJson(), new RegisterResponseListener(RegisterSetInfoActivity.this), new RegisterErrorListener(RegisterSetInfoActivity.this));
		requestQueue.add(jsonRequest);		
	}

	/**
	 * Copies the profile fields of the registration response into a UserVo and saves it through
	 * UserDao, in the database RegisterResponseListener selected with Connector.changeDatabase.
	 */
	void saveUserToDb(LoginResponse data) {
		UserVo dbUser = new UserVo();

		dbUser.setUser_id(data.user_id);
		dbUser.setHeader_pic_url(data.header_pic_url);
		LogUtils.info("xixi", "RegisterSetInfoActivity.java addUser nick_name = " + data.nick_name + ", user_id = " + data.user_id);
		
		
		dbUser.setNick_name(data.nick_name);

		dbUser.setBirthday(data.birthday);
		dbUser.setSex(data.sex);
		dbUser.setTel(data.tel);
		dbUser.setEmail(data.email);

		UserDao userDao = InstanceFactory.createInstance(UserDao.class);
		userDao.save(dbUser);

	}

	/**
	 * Values and keys pair by position; the keys match the ones PhoneRegisterResponseListener
	 * writes.
	 */
	final void saveLoginInfo() {
		com.priraro.mangoplus.utils.PreferenceHelper.getInstance().putAll(RegisterSetInfoActivity.this,
				new Object[] {token, userId, homeHost, tcpPort, httpPort},
				new String[] {"token", "user_id",
				"home_ip", "home_tcp_port", "home_http_port"});
	}

	void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	final void showMessage(int code,String info){
		ToastUtils.showToast(RegisterSetInfoActivity.this, info,
				"s");
	}

	/**
	 * Without a network it only shows a toast, and the login step is not reached. Otherwise a
	 * NowRequest is sent with no body, and ServerTimeListener continues with submitRegistration.
	 */
	final void requestServerTime() {
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtils.showToast(this, this.getString(R.string.no_net_no_load), "s");
			return;
		}

		NowRequest req = new NowRequest();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(req.getUrl(), null,
				new ServerTimeListener(this), new ServerTimeErrorListener(this));

		requestQueue.add(jsonRequest);
	}

	/**
	 * Final step: it logs in with the stored account, the plain password and the time string, and
	 * RegisterRequestCallback reports back through handler.
	 */
	final void submitRegistration(String timestamp) {
		LogUtils.info("lixi", "mAccount = " + account);
		SdkLogin.login(this, requestQueue,account, password, timestamp, new RegisterRequestCallback(this));

	}
}
