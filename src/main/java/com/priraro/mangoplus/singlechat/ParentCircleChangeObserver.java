/*
 * Content observer that, on change, empties or creates the fragment's item list, reloads the
 * fragment's parent circle id from AppUtils, logs it and calls the fragment's refresh.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ParentCircleChangeObserver extends ContentObserver{
		final SingleIMFragment fragment;
		ParentCircleChangeObserver(SingleIMFragment fragment, Handler handler) {
			super(handler);
			this.fragment = fragment;
		}
		@Override
		public void onChange(boolean arg0) {
			// Clearing in place keeps the existing list object, so anything holding that reference
			// sees the emptied list.
			if (fragment.items != null) {
				fragment.items.clear();
			}else {
				fragment.items = new ArrayList<HashMap<String,String>>(); 
			}
			fragment.parentCircleId = AppUtils.getInstance().getCurrentCircleId(fragment.getContext());
			LogUtils.info("chatlog", "SingleIMFragment.java registParentCircleChangeObserve mCurrentParentCircleId = "+fragment.parentCircleId);
			fragment.refresh();
			
		}
	}
