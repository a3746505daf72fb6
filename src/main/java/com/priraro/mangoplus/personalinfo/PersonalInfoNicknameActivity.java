/*
 * Lets the user edit a nickname that arrives in the "nickname" extra. Confirming with non-empty
 * text broadcasts it with the modify_nickname action and nick_name extra, which
 * PersonalInfoActivity's receiver listens for, and then finishes. Empty text shows a toast and
 * keeps the screen open. The delete button clears the field, and the back button finishes without
 * sending anything.
 */
package com.priraro.mangoplus.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class PersonalInfoNicknameActivity extends Activity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView leftButton;
	ImageView deleteButton;
	private TextView rightTextView;
	EditText nickNameEdit;
	private String nickName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_text:
			nickName = nickNameEdit.getText().toString();
			if(null == nickName){
				ToastUtils.showToast(this, "昵称不能为空", "s");
			} else {
				// Only an empty string is rejected, so text made only of spaces is sent as a
				// nickname.
				if(!nickName.isEmpty() && nickName != ""){
					BroadcastUtils.sendBroadcastWithExtra(PersonalInfoNicknameActivity.this,
							"modify_nickname","nick_name",nickName);
					MobclickAgent.onEvent(this,"setNicknameFinishEvent");
					finish();
				}else{
					ToastUtils.showToast(this, "昵称不能为空", "s");
				}
			}

			break;
		// 删除昵称内容
		case R.id.delete_name:
			nickNameEdit.setText("");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_nick_name);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must supply extras, as startActivityWithExtra does, because getExtras returns
		// null otherwise and this line would throw.
		nickName = bundle.getString("nickname");
		leftButton = (ImageView) findViewById(R.id.left);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.nick_name));
		rightTextView = (TextView) findViewById(R.id.right_text);
		rightTextView.setText(getString(R.string.ok));
		rightTextView.setOnClickListener(this);
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		nickNameEdit.setText(nickName);
		// Focus is requested straight away so the field is ready for typing when the screen opens.
		nickNameEdit.setFocusableInTouchMode(true);
		nickNameEdit.requestFocusFromTouch();
		nickNameEdit.addTextChangedListener(new NicknameTextWatcher(this));
		deleteButton = (ImageView) findViewById(R.id.delete_name);
		deleteButton.setOnClickListener(this);
	}

}
