/*
 * Dialog button handler whose click body is empty; pressing the button runs no code of its own.
 */
package com.priraro.mangoplus.familychat;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final ChatCircleInfoActivity activity;
	
	DismissDialogListener(final ChatCircleInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
