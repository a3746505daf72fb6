/*
 * Email sign-up screen. onCreate builds a Volley queue, sets the layout, registers a content
 * observer on the email URI, and wires the back and finish buttons. A finish click runs
 * attemptRegister, which checks email, password and confirmation in that order and stops with a
 * toast at the first failure. After that, requestRegister shows a progress dialog and queues a
 * RegisterRequest whose success and error listeners receive this activity and the dialog.
 * openSuccessPage and showMessage have package visibility for callers in this package. onDestroy
 * unregisters the observer and stops the queue.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.RegisterRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
  * @property 用于用户通过邮箱以注册。
*/
public class EmailRegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * The same URI that EmailRegisterSuccessAcitvity notifies on when it closes, so the observer
	 * registered here hears about it.
	 */
	private static final Uri emailUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe/email");
	
	private EditText emailEdit;

	private EditText passwordEdit;

	private EditText confirmPasswordEdit;

	private Button finishButton;

	private LinearLayout backLayout;

	private RequestQueue requestQueue;

	/**
	 * Registered in onCreate, unregistered and nulled in onDestroy.
	 */
	private EmailRegisterObserver emailObserver;

	/**
	 * These three fields hold the trimmed inputs from the most recent attempt.
	 */
	private String email;

	private String password;

	private String confirmPassword;

	/**
	 * @function 调用注册返回成功Activity
	 * @param 无
	 * @return void
	*/
	final void openSuccessPage() {
		Intent intent = new Intent(EmailRegisterActivity.this,
				EmailRegisterSuccessAcitvity.class);
		startActivity(intent);
	}

	/**
	 * @function 调用注册出错信息处理
	 * @param code,message
	 * @return void
	*/
	void showMessage(int code, String message) {
		// The code argument is ignored; only the message is toasted.
		ToastUtils.showToast(this, message, "s");
	}
	
	/**
	 * @function 调用后台接口请求注册
	 * @param name,password
	 * @return void
	*/
	private void requestRegister(String name, String password) {
		// Each attempt that passes validation creates and shows its own dialog, which is handed to
		// both listeners.
		CircleProgressDialog mLoadingDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		
		//显示等待对话框
		mLoadingDialog.show();
		
		//封装注册数据
		RegisterRequest request = new RegisterRequest();
		request.password = password;
		// The email address is used as both the account and the nickname.
		request.account = name;
		request.account_type = 1;
		request.app_type = 0;
		request.nick_name = name;
		
		//调用后台注册接口
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(request.getUrl(),
				request.toJson(), new EmailRegisterSuccessListener(this,
						mLoadingDialog), new EmailRegisterErrorListener(this,
						mLoadingDialog));
		
		//将请求添加到队列中
		requestQueue.add(mJsonObjectRequest);
	}
	
	/**
	 * @function 监听邮箱内容提供者的数据变更
	 * @param void
	 * @return void
	*/
	private void registerEmailObserver() {
		emailObserver = new EmailRegisterObserver(this, new Handler());
		// Passing true also delivers changes to URIs below this path.
		getContentResolver().registerContentObserver(emailUri, true,
				emailObserver);
	}
	
	/**
	 * @function 利用邮箱注册
	 * @param void
	 * @return void
	*/
	private void attemptRegister() {
		//获取邮箱，并判读邮箱的正确性
		email = emailEdit.getText().toString().trim();
		// The input is trimmed first, so whitespace-only input counts as empty.
		if ("".equals(email)) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.please_input_email_address), "s");
			return;
		}
		if (!AppUtils.getInstance().isEmail(email)) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.email_address_error), "s");
			return;
		}
		
		//获取密码，并判断密码是否正确
		password = passwordEdit.getText().toString().trim();
		if ("".equals(password)) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.hint_input_new_pwd), "s");
			return;
		}
		// Length is checked after trimming; a 5-character password such as "abc12" is rejected.
		if (password.length() < 6) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.passwd_error), "s");
			return;
		}

		//获取确认密码，并判断确认密码的正确性
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if ("".equals(confirmPassword)) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.please_input_confirm_password), "s");
			return;
		}
		// Both values are trimmed, so "secret1 " and "secret1" count as equal.
		if (!password.equals(confirmPassword)) {
			ToastUtils.showToast(EmailRegisterActivity.this, getString(R.string.warn_password_not_equals_confrim), "s");
			return;
		}

		//请求后台注册
		requestRegister(email, password);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.finish_register_button:
			attemptRegister();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//实例化请求队列
		requestQueue = Volley.newRequestQueue(this);
		
		//设置软盘输入模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		//设置界面布局
		setContentView(R.layout.register_email_layout);
		
		//注册邮箱观察者
		registerEmailObserver();
		
		//实例化邮箱输入框
		emailEdit = (EditText) findViewById(R.id.email_address);

		//实例化返回按钮，并设置监听事件
		backLayout = (LinearLayout) findViewById(R.id.top_back_btn);
		backLayout.setOnClickListener(this);
		
		//实例化密码输入框
		passwordEdit = (EditText) findViewById(R.id.input_password);
		
		//实例化确认密码输入框
		confirmPasswordEdit = (EditText) findViewById(R.id.input_password_again);
		
		//实例化结束按钮，并设置监听事件
		finishButton = (Button) findViewById(R.id.finish_register_button);
		finishButton.setOnClickListener(this);

		//实例化返回按钮，并设置监听事件
		backLayout = (LinearLayout) findViewById(R.id.top_back_btn);
		backLayout.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		// Null check and reset keep the unregister call from running on an observer that is not
		// there.
		if (emailObserver != null) {
			getContentResolver().unregisterContentObserver(emailObserver);
			emailObserver = null;
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the event to the default handler and returns its
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
