package com.priraro.mangoplus.singlechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleWithMemberReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.commview.MPFragment;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.familychat.IMActivity;
import com.priraro.mangoplus.mainframe.startchat.BuildTempCircle;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.bugaxx.crud.DataSupport;
import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * The News tab of MainFramesActivity: the conversations of the current circle, newest first. One
 * row is the circle's own chat, one row each other member, for the single chat with that member,
 * and one each temporary group chat. A tap opens SingleIMActivity (IMActivity for a group chat),
 * after creating the single-chat circle on the server when there is none yet; a long press offers
 * to clear a conversation's history. The last row starts a temporary group chat (BuildTempCircle).
 */
public class SingleIMFragment extends MPFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final Uri parentCircleChangeUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/parent_circle_change");
	private static final String[] from = { "icon", "name", "content", "time", "message_num" };
	private static final int[] to = { R.id.itemImage, R.id.itemTitle, R.id.itemText, R.id.time,
			R.id.message_num };
	/** The clear-history prompt while it is open; hideHint closes it. */
	private static CircleDialog hintDialog;
	/**
	 * Rows by key: circle_id (empty before the single chat exists), name, icon, content, time,
	 * times (last message in ms, for sorting), message_num (unread count), member_id, flag and
	 * head_url.
	 */
	List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	String parentCircleId;
	String clickedCircleId;
	String userId;
	private SimpleAdapter adapter;
	private RequestQueue requestQueue;
	private ParentCircleChangeObserver parentCircleObserver;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public static void hideHint() {
		if (hintDialog != null && hintDialog.isShowing()) {
			hintDialog.dismiss();
		}
		hintDialog = null;
	}

	/**
	 * Rebuilds the rows from the local circle, member and message tables.
	 */
	void refresh() {
		if (adapter == null) {
			return;
		}
		items.clear();
		CircleVo parent = InstanceFactory.createInstance(CircleDao.class).findById(parentCircleId);
		if (parent != null) {
			items.add(buildRow(parent, parent.getCircle_name(), R.drawable.family));
		}
		List members = InstanceFactory.createInstance(CircleMemberDao.class).findOtherMembers(userId,
				parentCircleId);
		for (Object object : members) {
			CircleMemberVo member = (CircleMemberVo) object;
			String memberId = member.getMember_id();
			// The single chat flag joins both user ids, smaller one first
			String flag = (userId.compareTo(memberId) > 0) ? memberId + "+" + userId : userId + "+" + memberId;
			CircleVo chat = InstanceFactory.createInstance(CircleDao.class).findBySingleChatAndParent(flag,
					parentCircleId);
			HashMap<String, String> row = buildRow(chat, member.getNick_name(), R.drawable.user);
			row.put("member_id", memberId);
			row.put("flag", flag);
			row.put("head_url", member.getHeader_pic_url());
			items.add(row);
		}
		// Temporary group chats of the circle (BuildTempCircle); single chats have a flag.
		for (Object object : InstanceFactory.createInstance(CircleDao.class).findActiveByParent(parentCircleId, "0", parentCircleId)) {
			CircleVo chat = (CircleVo) object;
			if (TextUtils.isEmpty(chat.getSingle_chat_flag())) {
				HashMap<String, String> row = buildRow(chat, chat.getCircle_name(), R.drawable.group);
				row.put("group", "yes");
				items.add(row);
			}
		}
		Collections.sort(items, new HashMapTimesComparator(this));
		adapter.notifyDataSetChanged();
	}

	private HashMap<String, String> buildRow(CircleVo circle, String name, int icon) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("icon", String.valueOf(icon));
		row.put("circle_id", "");
		row.put("times", "0");
		if (circle != null) {
			row.put("circle_id", circle.getCircle_id());
			// Content and time come from the last stored message, as in the older list
			// (ChatListAdapter2): the circle's chat_last_* are not kept by every sender.
			List chats = InstanceFactory.createInstance(ChatContentDao.class).findByListener(circle.getCircle_id());
			if (!chats.isEmpty()) {
				ChatContentVo chat = (ChatContentVo) chats.get(chats.size() - 1);
				JSONObject data = JsonObjectUtil.parseJson(chat.getData());
				if ("AUDIO".equals(chat.getData_type())) {
					row.put("content", "[语音]");
				} else if ("IMAGE".equals(chat.getData_type())) {
					row.put("content", "[图片]");
				} else {
					row.put("content", data == null ? "" : data.getString("text"));
				}
				row.put("time", AppUtils.getInstance().formatMessageTime(chat.getTime_stamp(), null));
				DatetimeUtil.Datetime last = DatetimeUtil.parse(chat.getTime_stamp());
				if (last != null) {
					row.put("times", String.valueOf(last.getTime()));
				}
			}
			int unread = DataSupport.where("listener_id = ? and unread = ?", circle.getCircle_id(), "2")
					.count(ChatContentVo.class);
			row.put("message_num", String.valueOf(unread));
		}
		return row;
	}

	final void deleteChatContent(String circleId) {
		if (!TextUtils.isEmpty(circleId)) {
			InstanceFactory.createInstance(ChatContentDao.class).clearByListener(circleId);
		}
	}

	final void startActivityWithExtras(Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(getActivity(), cls);
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		startActivity(intent);
	}

	/**
	 * Asks the server for a CHAT circle with the member under the current circle; the success
	 * listener saves it and opens the chat.
	 */
	private void createSingleChatCircle(String flag, String memberId, String name, String headUrl) {
		CircleProgressDialog dialog = new CircleProgressDialog(getActivity())
				.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();
		CreateCircleWithMemberReq req = new CreateCircleWithMemberReq();
		List<String> targets = new ArrayList<String>();
		targets.add(memberId);
		req.user_id = userId;
		req.token = req.getToken(getActivity());
		req.parent_id = parentCircleId;
		req.circle_name = "";
		req.circle_type = "CHAT";
		req.single_chat_flag = flag;
		req.target_members = targets;
		requestQueue.add(new JsonObjectRequest(req.getUrlPath(), req.toJson(),
				new SingleChatCircleCreateListener(this, name, flag, dialog, memberId, headUrl),
				new CircleCreateErrorListener(this, dialog)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = items.get(position);
		clickedCircleId = item.get("circle_id");
		LogUtils.info("chatlog", "SingleIMFragment.java onItemClick circle_id = " + clickedCircleId);
		if (!TextUtils.isEmpty(clickedCircleId)) {
			// A group chat opens where BuildTempCircle opens it, with its member screen.
			startActivityWithExtras(item.containsKey("group") ? IMActivity.class : SingleIMActivity.class,
					new String[] { "circle_id", "circle_name", "parent_id" },
					new String[] { clickedCircleId, item.get("name"), parentCircleId });
		} else {
			createSingleChatCircle(item.get("flag"), item.get("member_id"), item.get("name"), item.get("head_url"));
		}
	}

	/** The "发起群聊" row: a temporary group chat with members of the current circle. */
	@Override
	public void onClick(View v) {
		startActivityWithExtras(BuildTempCircle.class, new String[] { "circle_id" }, new String[] { parentCircleId });
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (TextUtils.isEmpty(items.get(position).get("circle_id"))) {
			return false;
		}
		hideHint();
		hintDialog = new CircleDialog(getActivity(), R.style.create_circle_dialog, R.layout.housework_notify);
		hintDialog.showSingleButtonDialog(getString(R.string.hint), "清空聊天记录后将无法查看历史记录,确定清空?",
				"清空", new ParentCircleRefreshCallback(this, position));
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		userId = AppUtils.getInstance().getUserId(context);
		parentCircleId = AppUtils.getInstance().getCurrentCircleId(context);
		requestQueue = Volley.newRequestQueue(context);
		adapter = new SimpleAdapter(context, items, R.layout.listview_item_1, from, to);
		adapter.setViewBinder(new MessageNumViewBinder(this));
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		View startChat = inflater.inflate(R.layout.listview_item_1, listView, false);
		((TextView) startChat.findViewById(R.id.itemTitle)).setText("发起群聊");
		startChat.setOnClickListener(this);
		listView.addFooterView(startChat, null, false);

		parentCircleObserver = new ParentCircleChangeObserver(this, new Handler());
		context.getContentResolver().registerContentObserver(parentCircleChangeUri, true, parentCircleObserver);
		// New messages, sent ones and cleared histories change the rows.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.priraro.mangoplus.IM");
		filter.addAction("com.priraro.mangoplus.IMActivity.cleanIMHistory");
		filter.addAction("com.priraro.mangoplus.IMActivity.deleteIMOneHistory");
		KidWatchApplication.getBroadcastManager().registerReceiver(receiver, filter);
		refresh();
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideHint();
		getActivity().getContentResolver().unregisterContentObserver(parentCircleObserver);
		KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
		requestQueue.stop();
		adapter = null;
	}
}
