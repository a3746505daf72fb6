/*
 * On each change it reads the unread_message_circle_id preference through PreferenceHelper with
 * the fragment's context, then calls the fragment's refreshList.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.PreferenceHelper;

class UnreadMessageObserver extends ContentObserver {

	final IMFragment fragment;
	
	UnreadMessageObserver(IMFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		
		PreferenceHelper.getInstance().getStringOrEmpty(fragment.context,
				"unread_message_circle_id");
		
		fragment.refreshList();
		
	}

}
