/*
 * Dialog button listener that hands the circle id, member id and list position captured at
 * construction to the activity's removeMember, whichever button was pressed.
 */
package com.priraro.mangoplus.singlechat;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
		final SingleChatCircleInfoActivity activity;
		final String circleId;
		final String id;
		final int position;
		DeleteConfirmListener(SingleChatCircleInfoActivity activity,
				String circleId, String id, int position) {
			this.activity = activity;
			this.circleId = circleId;
			this.id = id;
			this.position = position;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.removeMember(circleId, id, position);
		}
	}
