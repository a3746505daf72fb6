/*
 * Confirm callback that reads circle_id from the fragment's item at the captured position, deletes
 * that circle's chat content and refreshes the fragment.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.ui.ConfirmCallback;

import java.util.HashMap;

class ParentCircleRefreshCallback implements ConfirmCallback{
		final SingleIMFragment fragment;
		final int position;
		ParentCircleRefreshCallback(SingleIMFragment fragment, int position) {
			this.fragment = fragment;
			this.position =  position;
		}
		@Override
		public void onConfirm() {
			// position must still index fragment.items when confirm is pressed.
			HashMap<String, String> itemMap = fragment.items.get(position);
			String circle_id = itemMap.get("circle_id");
			fragment.deleteChatContent(circle_id);
	        fragment.refresh();
		}
	}
