/*
 * Caches the avatar, title, content, time and unread-count views of one ChatListAdapter2 row; all
 * of them start null until the adapter assigns them.
 */
package com.priraro.mangoplus.familychat;

import android.widget.ImageView;
import android.widget.TextView;

class ChatListViewHolder {

	final ChatListAdapter2 adapter;

	ChatListViewHolder(final ChatListAdapter2 adapter) {
		super();
		this.adapter = adapter;
		
		avatar = null;
		title = null;
		content = null;
		time = null;
		unreadCount = null;
	}

	public ImageView avatar;
	public TextView title;
	public TextView content;
	public TextView time;
	public TextView unreadCount;

}
