/*
 * Confirmation page shown after email registration. Leaving it by the back key, or any pause,
 * sends a change notification on the email URI, which EmailRegisterActivity observes, and finishes
 * the page.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priraro.mangoplus.R;

/**
  * @property 用于提示用户邮箱已注册成功，并且激活。
*/
public class EmailRegisterSuccessAcitvity extends Activity implements View.OnClickListener {
	private static final Uri emailUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe/email");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			EmailRegisterSuccessAcitvity.this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置页面布局文件
		setContentView(R.layout.register_email_success);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//通知内容提供者邮箱变化
			getContentResolver().notifyChange(emailUri, null);
			//结束活动
			EmailRegisterSuccessAcitvity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Any pause, such as the screen turning off or another app coming forward, ends this page,
		// so it is never shown again on return.
		super.onPause();
		//通知内容提供者邮箱变化
		getContentResolver().notifyChange(emailUri, null);
		//结束活动
		EmailRegisterSuccessAcitvity.this.finish();
	}
	
}
