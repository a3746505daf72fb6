/*
 * Click handler for the exit/dissolve button: it shows a confirm dialog with the message
 * MemberGridAdapter chose, and confirming goes to ExitDialogCallback.
 */
package com.priraro.mangoplus.circleinfo;

import android.util.Log;
import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.CircleDialog;

class ExitClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;
    final String message;

    ExitClickListener(MemberGridAdapter adapter, String message) {
	this.adapter = adapter;
	this.message = message;
    }

    @Override
    public void onClick(View v) {
	Log.i("lixi", "CircleInfoActivity.java onClick2 -----------");
	// The message passed in is the dissolve text for creators and the quit text for others.
	new CircleDialog(adapter.activity, R.style.create_circle_dialog,
		R.layout.exit_dialog).showPromptDialog(
		new ExitDialogCallback(this), message);
    }

}
