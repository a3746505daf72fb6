/*
 * Dialog button listener that keeps a reference to the info activity; its click handler has an
 * empty body.
 */
package com.priraro.mangoplus.singlechat;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
		final SingleChatCircleInfoActivity activity;
		CancelDialogListener(SingleChatCircleInfoActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	}
