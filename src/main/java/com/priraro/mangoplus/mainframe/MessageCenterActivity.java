/*
 * Lists stored notifications a page of ten at a time in a pull-to-load list, and lets the user
 * clear all of them or delete one through a prompt dialog. messages is the single list the adapter
 * shows; the broadcast receiver, loadMessages and insertLatestMessage change it, then refresh the
 * adapter and, where needed, the clear button and load-more footer. Preference flags record that
 * the screen is open and whether it is in the foreground. Resuming also cancels the NotifyCenter
 * notification and resets message_center_number to 0.
 */
package com.priraro.mangoplus.mainframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.listview.xlist.XListListener;
import com.priraro.mangoplus.listview.xlist.XListView;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.VibrateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, XListListener {

	private TextView clearButton;
	private ImageView backButton;
	private TextView titleView;
	XListView listView;
	MessageCenterAdapter adapter;
	/**
	 * Registered in onCreate for the six actions below and unregistered in onDestroy; each branch
	 * updates messages in place and then refreshes the list.
	 */
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.priraro.mangoplus.messageCenterChange".equals(action)) {
				// A new notification is read back from the database and put at the top, then the
				// device vibrates.
				insertLatestMessage();

				VibrateUtil.vibrate();
			} else if ("com.priraro.mangoplus.agreeCircleInvite".equals(action)) {
				// Every entry with this id gets the agreed result, not only the first; a missing
				// extra gives -1, which matches only an entry whose id is -1.
				int agree_id = intent.getIntExtra("agree_id", -1);
				for (NotifyCenterVo vo : (List<NotifyCenterVo>) messages) {
					if (agree_id == vo.getId()) {
						vo.setResult("已同意");
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("com.priraro.mangoplus.ignoreCircleInvite".equals(action)) {
				int ignore_id = intent.getIntExtra("ignore_id", -1);
				for (NotifyCenterVo vo : (List<NotifyCenterVo>) messages) {
					if (ignore_id == vo.getId()) {
						vo.setResult("已忽略");
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("com.priraro.mangoplus.scopeWayPointDeleted".equals(action)) {
				// Adds the newest stored notification at the top, like a new message but without
				// vibration.
				insertLatestMessage();
				
			} else if ("com.priraro.mangoplus.venueWayPointLose".equals(action)) {
				// Only redraws the list; no entry is changed here.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				
			} else if ("com.priraro.mangoplus.venueWayPointDeleted".equals(action)) {
				String id = intent.getStringExtra("waypoint_id");
				if (id != null) {
					NotifyCenterVo vo = null;
					int position = -1;
					// Every entry whose other field equals the waypoint id is marked EXPIRE; vo
					// and position end up holding the last match.
					for (int i = 0; i < messages.size(); i++) {
						if (((NotifyCenterVo) messages.get(i)).getOther() != null
								&& ((NotifyCenterVo) messages.get(i)).getOther().equals(id)) {
							((NotifyCenterVo) messages.get(i)).setStatus("EXPIRE");
							vo = (NotifyCenterVo) messages.get(i);
							position = i;
						}
					}
					if (vo != null && position != -1) {
						messages.set(position, vo);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				
			}
		}
	};

	/**
	 * Raw list handed to the adapter by reference when the adapter is built; loadMessages assigns
	 * a new list, so it has to run before that.
	 */
	List messages = new ArrayList();
	/**
	 * Placeholder entry appended after a short first page; onCreate gives it type 0.
	 */
	NotifyCenterVo loadMoreItem = new NotifyCenterVo();
	/**
	 * Size of the first query and the threshold for showing the load-more footer.
	 */
	int pageSize = 10;
	int pageNumber = 1;
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		loadMoreItem.setType(0);
		// Must come before the adapter is created, because it replaces messages with a new list.
		loadMessages();

		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.messages));
		clearButton = (TextView) this.findViewById(R.id.right);
		clearButton.setText(getString(R.string.clear_up));
		clearButton.setOnClickListener(this);

		listView = (XListView) this.findViewById(R.id.message_list);
		// Only pull-up loading is enabled; onRefresh does nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new MessageCenterAdapter(this, R.layout.message_center_layout, messages);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemLongClickListener(this);
		updateClearButton();
		updateLoadMore();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.priraro.mangoplus.messageCenterChange");
		filter.addAction("com.priraro.mangoplus.agreeCircleInvite");
		filter.addAction("com.priraro.mangoplus.ignoreCircleInvite");
		filter.addAction("com.priraro.mangoplus.scopeWayPointDeleted");
		filter.addAction("com.priraro.mangoplus.venueWayPointLose");
		filter.addAction("com.priraro.mangoplus.venueWayPointDeleted");
		KidWatchApplication.getBroadcastManager().registerReceiver(changeReceiver, filter);

		PreferenceHelper.getInstance().put(MessageCenterActivity.this, true, "notifycenter_is_foreground");
		PreferenceHelper.getInstance().put(MessageCenterActivity.this, true, "messagecenter_is_on");
	}

	private void loadMessages() {
		// With, for example, a count of 4 and pageSize 10 the placeholder is added; with 12 it is
		// not. The preference defaults to 1 when unset, and a stored 0 suppresses the placeholder
		// even for a short page.
		int count = ((NotifyCenterDao) (InstanceFactory.createInstance(NotifyCenterDao.class))).count();

		messages = ((NotifyCenterDao) (InstanceFactory.createInstance(NotifyCenterDao.class))).findPage(0, pageSize);
		// the extra item is only appended when the first page is not full
		if (count < pageSize&&PreferenceHelper.getInstance().getInt2(MessageCenterActivity.this, "if_clear_up_message_center", 1)!=0) {
			messages.add(loadMoreItem);
		}

	}

	final void updateLoadMore() {
		if (messages != null) {
			// Fewer than pageSize entries hides the footer: 7 entries hide it, 10 or more show it.
			// The placeholder counts toward the size.
			if (messages.size() < pageSize) {
				listView.hideLoadMore();
			} else {
				listView.showLoadMore();
			}
		}
	}

	final void updateClearButton() {
		if (messages != null) {
			// An empty list disables clearing and fades the text; any entry, the placeholder
			// included, enables it and turns the text white.
			if (messages.size() == 0) {
				clearButton.setEnabled(false);
				clearButton.setTextColor(Color.argb(255, 238, 183, 177));
			} else {
				clearButton.setEnabled(true);
				clearButton.setTextColor(Color.WHITE);
			}
		}
	}

	final void insertLatestMessage() {
		// Takes the first row of the first page as the newest notification and inserts it at index
		// 0; this expects the database to hold at least one notification.
		List tmp = ((NotifyCenterDao) (InstanceFactory.createInstance(NotifyCenterDao.class))).findPage(0, 1);
		messages.add(0, tmp.get(0));
		adapter.notifyDataSetChanged();

		updateClearButton();
		updateLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The 1500 ms delay runs LoadMoreMessagesTask on a handler created on the thread that
		// calls onLoadMore.
		new Handler().postDelayed(new LoadMoreMessagesTask(this), 1500);
	}

	private void confirmClearAll() {
		// Clearing itself is handed to ClearMessagesCallback through the prompt dialog rather than
		// done here.
		new CircleDialog(MessageCenterActivity.this, R.style.create_circle_dialog, R.layout.exit_dialog).showPromptDialog(new ClearMessagesCallback(this), "清空所有通知");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			confirmClearAll();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and marks the screen closed; the foreground flag was already
		// cleared in onPause.
		KidWatchApplication.getBroadcastManager().unregisterReceiver(changeReceiver);
		PreferenceHelper.getInstance().put(MessageCenterActivity.this, false, "messagecenter_is_on");
	}

	private void showDeleteDialog(final int position) {
		new CircleDialog(MessageCenterActivity.this, R.style.create_circle_dialog, R.layout.exit_dialog).showPromptDialog(new DeleteMessageCallback(this, position), "删除此通知");
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The list-view position is shifted down by one before it is used as the message index, so
		// the row at position 3 targets messages index 2. Returning false leaves the long click
		// unconsumed.
		showDeleteDialog(position - 1);
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("messageCenterPage");
		MobclickAgent.onPause(this);
		// Cleared here and set again in onResume, so the flag is true only between resume and
		// pause.
		PreferenceHelper.getInstance().put(MessageCenterActivity.this, false, "notifycenter_is_foreground");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("messageCenterPage");
		MobclickAgent.onResume(this);
		PreferenceHelper.getInstance().put(MessageCenterActivity.this, true, "notifycenter_is_foreground");
		// Resuming cancels the NotifyCenter notification and resets the stored
		// message_center_number to 0.
		KidWatchApplication.getInstance().cancelNotification("NotifyCenter");
		PreferenceHelper.getInstance().put(MessageCenterActivity.this, 0, "message_center_number");
	}

}
