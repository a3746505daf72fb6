package com.priraro.mangoplus.familychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.utils.AppUtils;

import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;

/**
 * Adapter for the chat list. Rows are read from fragment.chatList, not from the items list passed
 * to the constructor.
 */
public class ChatListAdapter2 extends BaseAdapter {

	Context context;
	List items;
	final IMFragment fragment;

	public ChatListAdapter2(IMFragment context, Context contexta,
			List lstItems) {
		this.fragment = context;
		this.context = contexta;
		this.items = lstItems;
	}

	@Override
	public int getCount() {
		// The count follows fragment.chatList, so it matches the list that getView indexes by
		// position.
		return fragment.chatList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public View getItemView(int position) {
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getItemView(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = null;
		TextView titleText = null;
		TextView contentText = null;
		TextView timeText = null;
		TextView unreadCount = null;

		ChatListViewHolder holder = new ChatListViewHolder(this);
		String content = "";
		String dataType = "";
		String time = "";

		String id = (String) fragment.chatList.get(position).get("id");
		String name = (String) fragment.chatList.get(position).get("name");
		String unread = (String) fragment.chatList.get(position).get("unread");
		String unreadContext = (String) fragment.chatList.get(position).get(
				"context");
		String unreadCount2 = (String) fragment.chatList.get(position).get(
				"unreadcount");

		ChatContentDao chatContentDao = InstanceFactory
				.createInstance(ChatContentDao.class);
		// Loads every stored chat for this row's id on each getView call. Only the last entry is
		// used, as the preview.
		List<ChatContentVo> chats = chatContentDao.findByListener(id);

		int number = StringTools.getInt(
				fragment.chatList.get(position).get("number"), 0);
		final String time2 = (String) fragment.chatList.get(position).get(
				"time");
		

		// With no stored chats, content, dataType and time stay empty strings.
		if (chats.size() != 0) {
			JSONObject personalName = JsonObjectUtil.parseJson(chats
					.get(chats.size() - 1).getData());
			if (personalName != null) {
				// If the last entry's data does not parse to a JSON object, content stays empty.
				content = personalName.getString("text");
			}
			dataType = chats.get(chats.size() - 1).getData_type();
			time = AppUtils.getInstance().formatMessageTime(chats.get(chats.size() - 1).getTime_stamp(), null);
		}
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_1, null);
			image = (ImageView) convertView.findViewById(R.id.itemImage);
			titleText = (TextView) convertView.findViewById(R.id.itemTitle);
			contentText = (TextView) convertView.findViewById(R.id.itemText);
			timeText = (TextView) convertView.findViewById(R.id.time);
			unreadCount = (TextView) convertView.findViewById(R.id.message_num);

			holder.avatar = image;
			holder.title = titleText;
			holder.content = contentText;
			holder.time = timeText;
			holder.unreadCount = unreadCount;

			convertView.setTag(holder);

		} else {
			holder = (ChatListViewHolder) convertView.getTag();
		}

		// The badge shows only when unread is the string "2". Its text is the stored unreadcount
		// string, unformatted.
		if ("2".equals(unread)) {
			holder.unreadCount.setVisibility(View.VISIBLE);
			holder.unreadCount.setText(unreadCount2);
		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}
		// The main circle id gets the family avatar. Otherwise number 2 gives the user avatar and
		// above 2 the group avatar. number is 0 when missing or unparseable.
		if (id != null && id.equals(fragment.mainCircleId)) {
			holder.avatar.setBackgroundResource(R.drawable.family);
			holder.title.setText(name);
			// Only TEXT shows the message text. AUDIO and IMAGE show fixed labels, and any other
			// type leaves the text view untouched.
			if ("TEXT".equals(dataType)) {
				holder.content.setText(content);
			} else if ("AUDIO".equals(dataType)) {
				holder.content.setText("[语音]");
			} else if ("IMAGE".equals(dataType)) {
				holder.content.setText("[图片]");
			}
			holder.time.setText(time);
		} else if (number == 2) {
			holder.avatar.setBackgroundResource(R.drawable.user);
			holder.title.setText(name);
			if ("TEXT".equals(dataType)) {
				holder.content.setText(content);
			} else if ("AUDIO".equals(dataType)) {
				holder.content.setText("[语音]");
			} else if ("IMAGE".equals(dataType)) {
				holder.content.setText("[图片]");
			}
			holder.time.setText(time);
		} else if (number > 2) {
			holder.avatar.setBackgroundResource(R.drawable.group);
			holder.title.setText(name);
			if ("TEXT".equals(dataType)) {
				holder.content.setText(content);
			} else if ("AUDIO".equals(dataType)) {
				holder.content.setText("[语音]");
			} else if ("IMAGE".equals(dataType)) {
				holder.content.setText("[图片]");
			}
			holder.time.setText(time);
		} else {
			// Rows that are not the main circle and have number below 2 are hidden.
			if (convertView != null) {
				convertView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
