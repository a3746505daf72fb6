/*
 * Renders MessageCenterActivity's notification list and carries out the actions its rows offer.
 * getView binds each NotifyCenterVo by its type code. Type 0 shows the app logo and name, type 1
 * gets agree and ignore buttons, and types 4, 8 and 10 may get a details button. Types 2, 3, 5, 6,
 * 7 and 9 set only a flag icon and a text line. The small listener classes call back into
 * ignoreInvite, acceptInvite and openCoordinateCircle, which write to NotifyCenterDao, broadcast,
 * post a Volley request or open another screen.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.CircleInviteAnswerReq;
import com.priraro.mangoplus.beans.message.ActionData;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.myfamily.CoordinateCircleActivity;

import java.util.List;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class MessageCenterAdapter extends ArrayAdapter {

	/**
	 * Kept so openCoordinateCircle can cast it to MessageCenterActivity, so the adapter must be
	 * built with that activity.
	 */
	private Context context;
	private int layoutResId;
	private List messages;
	private RequestQueue requestQueue;

	public MessageCenterAdapter( Context context1, int layoutResId, List notifyCenters) {
		super(context1, layoutResId, notifyCenters);
		context = context1;
		this.layoutResId = layoutResId;
		messages = notifyCenters;
		requestQueue = Volley.newRequestQueue(getContext());
	}

	/**
	 * Records an ignored invite with no server request. The result string is stored through
	 * NotifyCenterDao, and the status view shows it disabled in the colour used by other finished
	 * states. The count view is hidden, and a broadcast carries the notification id as ignore_id.
	 */
	final void ignoreInvite( NotifyCenterVo centerVO, TextView status, TextView action) {
		NotifyCenterDao notifyCenterDao = InstanceFactory.createInstance(NotifyCenterDao.class);
		// getView compares getResult() against this same string to draw a handled invite.
		notifyCenterDao.updateResult(centerVO.getId(), "\u5DF2\u5FFD\u7565");
		status.setText("\u5DF2\u5FFD\u7565");
		status.setTextColor(0xff999999);
		status.setEnabled(false);
		action.setVisibility(View.INVISIBLE);
		Intent intent = new Intent("com.priraro.mangoplus.ignoreCircleInvite");
		intent.putExtra("ignore_id", centerVO.getId());
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
	}

	/**
	 * Posts a CircleInviteAnswerReq with the current user id and token, the circle id and the
	 * inviter id. A loading dialog is shown first and handed to both response listeners.
	 * AgreeInviteListener also receives the notification and the row's status and count views.
	 */
	final void acceptInvite( NotifyCenterVo centerVO, String circleId, String inviterId, TextView status, TextView countView) {
		CircleProgressDialog loadingDialog = new CircleProgressDialog(getContext()).setProgressLayout(R.drawable.refresh_normal);
		loadingDialog.show();
		CircleInviteAnswerReq request = new CircleInviteAnswerReq();
		request.user_id = request.getUserId(getContext());
		request.token = request.getToken(getContext());
		request.circle_id = circleId;
		request.inviter_id = inviterId;
		JsonObjectRequest httpJsonObjRequest;
		httpJsonObjRequest = new JsonObjectRequest(request.getUrlPath(), request.toJson(), new
				AgreeInviteListener(this, centerVO, status, countView, loadingDialog), new InviteErrorListener(this, loadingDialog));
		if (requestQueue != null) {
			requestQueue.add(httpJsonObjRequest);
		}
	}

	/**
	 * Opens CoordinateCircleActivity for a waypoint and circle, with extras giving an icon state
	 * and naming MessageCenterActivity as the caller.
	 */
	final void openCoordinateCircle( String waypointId, String circleId) {
		Intent intent = new Intent(context, CoordinateCircleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("waypoint_id", waypointId);
		bundle.putString("circle_id", circleId);
		bundle.putInt("coordinate-circle-icon-state", 7);
		bundle.putString("activity-start-from-where", "MessageCenterActivity");
		intent.putExtras(bundle);
		// The cast requires context to be a MessageCenterActivity; any other context throws
		// ClassCastException.
		if (context != null) {
			((MessageCenterActivity) context).startActivity(intent);
		}
	}

	/**
	 * Returns true exactly when WayPointListDao finds a record for this waypoint id and type code.
	 * Type-8 rows call it with SCOPE on every bind, so each bind does one lookup.
	 */
	private boolean hasScope( String otherData, String waypointCode) {
		WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
		Object wayPointListVo;
		wayPointListVo = wayPointListDao.findByWayPointAndType(otherData, waypointCode);
		if (wayPointListVo != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotifyCenterVo notifyCenterVO = (NotifyCenterVo) getItem(position);
		int notifyCenterType = notifyCenterVO.getType();
		MessageViewHolder viewHolder;
		View view;
		// Child views are looked up once per inflated row and kept in the tag. A recycled row
		// reuses them and still shows the previous item's state until it is reset below.
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			viewHolder = new MessageViewHolder(this);
			viewHolder.avatarView = (ImageView) view.findViewById(R.id.icon);
			viewHolder.titleView = (TextView) view.findViewById(R.id.name);
			viewHolder.contentView = (TextView) view.findViewById(R.id.time);
			viewHolder.timeView = (TextView) view.findViewById(R.id.from_circle);
			viewHolder.actionView = (TextView) view.findViewById(R.id.note);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.image);
			viewHolder.detailView = (TextView) view.findViewById(R.id.welcome);
			viewHolder.countView = (TextView) view.findViewById(R.id.ignore);
			viewHolder.statusView = (TextView) view.findViewById(R.id.agree);
			viewHolder.thumbView = (ImageView) view.findViewById(R.id.flag);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (MessageViewHolder) view.getTag();
		}
		// Null or empty names and times become empty strings, so the concatenations below print
		// nothing rather than null. Both String.valueOf and StringBuilder.append turn a null
		// String into "null". The model object itself is changed.
		if (TextUtils.isEmpty(notifyCenterVO.getNick_name())) {
			notifyCenterVO.setNick_name("");
		}
		if (TextUtils.isEmpty(notifyCenterVO.getCreate_time())) {
			notifyCenterVO.setCreate_time("");
		}
		if (TextUtils.isEmpty(notifyCenterVO.getCircle_name())) {
			notifyCenterVO.setCircle_name("");
		}
		// Non-zero types share a user layout: avatar, nick name, a time line, the circle name
		// after a fixed prefix, and a flag icon. The type-0 case below hides these.
		if (notifyCenterType != 0) {
			ImageLoader2.getInstance(getContext()).display(getContext(), viewHolder.avatarView, notifyCenterVO.getHeader_pic_url());
			viewHolder.titleView.setText(notifyCenterVO.getNick_name());
			viewHolder.contentView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setText((new StringBuilder("\u6765\u81EA")).append(notifyCenterVO.getCircle_name()).toString());
			viewHolder.actionView.setVisibility(View.VISIBLE);
			viewHolder.iconView.setVisibility(View.GONE);
			viewHolder.detailView.setVisibility(View.GONE);
			viewHolder.thumbView.setVisibility(View.VISIBLE);
			// The time has three formats: yyyy/MM/dd when the year differs from today's, MM/dd for
			// another day of this year, and HH:mm for today. The second test compares today() with
			// the parsed time cut to its day.
			if (TextUtils.isEmpty(notifyCenterVO.getCreate_time())) {
				viewHolder.contentView.setText("");
			} else if (!DatetimeUtil.today().retainYear().equals(DatetimeUtil.parse(notifyCenterVO.getCreate_time()).retainYear())) {
				viewHolder.contentView.setText(DatetimeUtil.parse(notifyCenterVO.getCreate_time()).toString("yyyy/MM/dd"));
			} else if (!DatetimeUtil.today().equals(DatetimeUtil.parse(notifyCenterVO.getCreate_time()).retainDay())) {
				viewHolder.contentView.setText(DatetimeUtil.parse(notifyCenterVO.getCreate_time()).toString("MM/dd"));
			} else {
				viewHolder.contentView.setText(DatetimeUtil.parse(notifyCenterVO.getCreate_time()).toString("HH:mm"));
			}
		}
		// Status and count start hidden on every bind, since a recycled row may still show them
		// from an earlier item. Only types 1, 4, 8 and 10 show them again.
		viewHolder.statusView.setVisibility(View.GONE);
		viewHolder.countView.setVisibility(View.GONE);
		switch (notifyCenterType) {
		// Type 0 is drawn with the app logo and name; the user lines are hidden and the icon and
		// detail views are shown instead.
		case 0:
			viewHolder.avatarView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.android_logo_icon));
			viewHolder.titleView.setText(getContext().getResources().getString(R.string.app_name));
			viewHolder.contentView.setVisibility(View.GONE);
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.actionView.setVisibility(View.GONE);
			viewHolder.iconView.setVisibility(View.VISIBLE);
			viewHolder.detailView.setVisibility(View.VISIBLE);
			viewHolder.thumbView.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.statusView.setVisibility(View.VISIBLE);
			viewHolder.countView.setVisibility(View.VISIBLE);
			viewHolder.statusView.setEnabled(true);
			viewHolder.statusView.setText("\u540C\u610F");
			viewHolder.countView.setText("\u5FFD\u7565");
			viewHolder.statusView.setTextColor(0xffe76153);
			viewHolder.countView.setTextColor(0xff666666);
			viewHolder.countView.setOnClickListener(new IgnoreClickListener(this, notifyCenterVO, viewHolder));
			viewHolder.statusView.setOnClickListener(new AgreeClickListener(this, notifyCenterVO, viewHolder));
			// A stored result equal to either string turns the row into a disabled status label
			// and hides the other button. Any other result leaves both buttons active.
			if ("\u5DF2\u540C\u610F".equals(notifyCenterVO.getResult())) {
				viewHolder.countView.setVisibility(View.INVISIBLE);
				viewHolder.statusView.setText("\u5DF2\u540C\u610F");
				viewHolder.statusView.setEnabled(false);
				viewHolder.statusView.setTextColor(0xff999999);
			} else if ("\u5DF2\u5FFD\u7565".equals(notifyCenterVO.getResult())) {
				viewHolder.countView.setVisibility(View.INVISIBLE);
				viewHolder.statusView.setText("\u5DF2\u5FFD\u7565");
				viewHolder.statusView.setEnabled(false);
				viewHolder.statusView.setTextColor(0xff999999);
			}
			viewHolder.thumbView.setImageResource(R.drawable.invite_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u9080\u8BF7\u4F60\u52A0\u5165 ")
					.append(notifyCenterVO.getCircle_name()).toString());
			break;
		case 2:
			viewHolder.thumbView.setImageResource(R.drawable.welcome_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u52A0\u5165\u4E86 ")
					.append(notifyCenterVO.getCircle_name()).toString());
			break;
		case 3:
			viewHolder.thumbView.setImageResource(R.drawable.event_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u53D1\u5E03\u4E86\u4E8B\u4EF6\u95F9\u949F: ")
					.append(notifyCenterVO.getMsg()).toString());
			break;
		case 4:
			viewHolder.statusView.setVisibility(View.VISIBLE);
			// Active only while expire_time is in the future and status is ALIVE. Otherwise the
			// button is disabled, which also stops a listener left on this recycled view by an
			// earlier item from firing.
			if (DatetimeUtil.parse(notifyCenterVO.getExpire_time()).getTime() > System.currentTimeMillis() && notifyCenterVO.getStatus() != null &&
					"ALIVE".equals(notifyCenterVO.getStatus())) {
				viewHolder.statusView.setEnabled(true);
				viewHolder.statusView.setText("\u67E5\u770B\u8BE6\u60C5");
				viewHolder.statusView.setTextColor(0xffe76153);
				viewHolder.statusView.setOnClickListener(new GatherDetailClickListener(this, notifyCenterVO));
			} else {
				viewHolder.statusView.setText("\u5DF2\u5931\u6548");
				viewHolder.statusView.setTextColor(0xff999999);
				viewHolder.statusView.setEnabled(false);
			}
			viewHolder.thumbView.setImageResource(R.drawable.gather_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u53D1\u8D77\u4E86\u96C6\u5408: ")
					.append(notifyCenterVO.getMsg()).toString());
			break;
		case 5:
			viewHolder.thumbView.setImageResource(R.drawable.exit_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u9000\u51FA\u4E86 ")
					.append(notifyCenterVO.getCircle_name()).toString());
			break;
		case 6:
			viewHolder.thumbView.setImageResource(R.drawable.exit_flag);
			viewHolder.actionView.setText((new StringBuilder("\u4F60\u88AB\u79FB\u9664\u4E86 ")).append(notifyCenterVO.getCircle_name()).toString());
			break;
		case 7:
			viewHolder.thumbView.setImageResource(R.drawable.location_flag);
			viewHolder.actionView.setText((new StringBuilder(String.valueOf(notifyCenterVO.getNick_name()))).append(" \u6B63\u5728 ")
					.append(notifyCenterVO.getMsg()).toString());
			break;
		case 8:
			viewHolder.thumbView.setImageResource(R.drawable.inout_flag);
			viewHolder.actionView.setText(notifyCenterVO.getMsg());
			viewHolder.statusView.setVisibility(View.VISIBLE);
			// The button is always enabled and wired. When hasScope finds no SCOPE record, it is
			// only drawn in the disabled colour, and WaypointClickListener then opens nothing.
			final String other = notifyCenterVO.getOther();
			final boolean isAddScope = hasScope(other, "SCOPE");
			viewHolder.statusView.setEnabled(true);
			viewHolder.statusView.setText("\u67E5\u770B\u8BE6\u60C5");
			viewHolder.statusView.setTextColor(0xffe76153);
			if (!isAddScope) {
				viewHolder.statusView.setTextColor(0xff999999);
			}
			viewHolder.statusView.setOnClickListener(new WaypointClickListener(this, isAddScope, other, notifyCenterVO, viewHolder));
			break;
		case 9:
			viewHolder.thumbView.setImageResource(R.drawable.inout_flag);
			viewHolder.actionView.setText(notifyCenterVO.getMsg());
			break;
		// Type 10 uses the app logo, hides the time and flag, and parses other as ActionData. A
		// details button appears unless that data is null or its action is NONE.
		case 10:
			viewHolder.titleView.setText(notifyCenterVO.getNick_name());
			viewHolder.timeView.setVisibility(View.INVISIBLE);
			viewHolder.thumbView.setVisibility(View.INVISIBLE);
			viewHolder.avatarView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.android_logo_icon));
			viewHolder.actionView.setText(notifyCenterVO.getMsg());
			ActionData actionData = (ActionData) notifyCenterVO.getOther(ActionData.class);
			if (actionData != null && !"NONE".equals(actionData.action)) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setEnabled(true);
				viewHolder.statusView.setText("\u67E5\u770B\u8BE6\u60C5");
				viewHolder.statusView.setTextColor(0xffe76153);
				viewHolder.statusView.setOnClickListener(new ActionClickListener(this, actionData));
			}
			break;
		}
		return view;
	}
}
