/*
 * Calls the fragment's reloadData on every change notification of the watched content, ignoring
 * selfChange; the Handler argument chooses the thread.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class FragmentReloadObserver extends ContentObserver {

	final IMFragment fragment;
	
	FragmentReloadObserver(IMFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		fragment.reloadData();
	}

}
