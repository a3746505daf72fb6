/*
 * Receives profile-change broadcasts for the owning activity. A non-empty new nickname is stored
 * and uploaded to the server. A non-empty phone number is only stored and shown, with no upload.
 * Empty or missing extras and any other actions are ignored.
 */
package com.priraro.mangoplus.personalinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class NameChangeReceiver extends BroadcastReceiver
{
	final PersonalInfoActivity activity;
	
	NameChangeReceiver(PersonalInfoActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("modify_nickname".equals(action)) {
			String name = intent.getStringExtra("nick_name");
			if(!TextUtils.isEmpty(name)){
				activity.nickName = name;
				activity.uploadUserInfo("nick_name",activity.nickName);  
			}
		}else if ("modify_phonenum".equals(action)) {
			String phone = intent.getStringExtra("phone_num");
			if (!TextUtils.isEmpty(phone)) {
				activity.tel = phone;
				activity.phoneView.setText(activity.tel);
			}
		}
	}
}
