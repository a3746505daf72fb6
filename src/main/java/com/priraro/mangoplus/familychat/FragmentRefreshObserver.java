/*
 * Calls the fragment's reloadData on each change notification of the watched content, ignoring
 * selfChange, in the same way as FragmentReloadObserver.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class FragmentRefreshObserver extends ContentObserver {

	final IMFragment fragment;
	
	FragmentRefreshObserver(IMFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		fragment.reloadData();
	}

}
