/*
 * Sets chooseAllState back to "0" on any touch of a row checkbox, so the checked change that
 * follows is recorded. It returns false so the checkbox still handles the touch.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.view.MotionEvent;
import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class CheckBoxTouchListener implements View.OnTouchListener{
	final MemberListAdapter adapter;
	
 CheckBoxTouchListener(MemberListAdapter adapter){
	 this.adapter = adapter;
}

@Override
public boolean onTouch(View v, MotionEvent event) {
	LogUtils.info("lixi", "BuildTempCircle.java getView checkbox onTouch");
	adapter.activity.chooseAllState = "0";
    return false;
}

}
