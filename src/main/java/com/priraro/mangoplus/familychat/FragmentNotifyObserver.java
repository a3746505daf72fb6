/*
 * Calls the fragment's updateSelectedName on every change notification of the watched content,
 * ignoring selfChange; the Handler argument sets the thread.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class FragmentNotifyObserver extends ContentObserver {

	final IMFragment fragment;
	
	FragmentNotifyObserver(IMFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		fragment.updateSelectedName();
	}

}
