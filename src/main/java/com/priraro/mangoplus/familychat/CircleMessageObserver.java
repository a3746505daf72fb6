/*
 * On each change it empties the fragment's chatList and sets it to null, then calls refreshList,
 * which therefore runs with chatList null.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class CircleMessageObserver extends ContentObserver {

	final IMFragment fragment;
	
	CircleMessageObserver(IMFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		if (fragment.chatList != null) {
			fragment.chatList.clear();
			fragment.chatList = null;
		}
		fragment.refreshList();
	}

}
