/*
 * Shows the members of a circle with its creator first and drives the membership actions on it:
 * removing a member, adding members, dissolving or quitting, and clearing chat history. onCreate
 * takes circleId from the circle_id extra and builds circleMembers either from the parent circle,
 * when circleId equals the current circle id, or from the chat circle's own member rows. Each
 * server action shows a CircleProgressDialog, posts a JSON request on the shared Volley
 * requestQueue and passes the activity and the dialog to listener classes that handle the result.
 * Adding is a round trip: openAddMembers starts ChatCircleAddMembersActivity with request code 2,
 * onActivityResult sends the returned ids, and addMembers writes accepted members to the local
 * database and to circleMembers before notifying the adapter.
 */
package com.priraro.mangoplus.familychat;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.needlogin.DeleteCircleMemberReq;
import com.priraro.mangoplus.beans.http.needlogin.DeleteCircleReq;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleDirectWithMemberBatchReq;
import com.priraro.mangoplus.beans.http.needlogin.QuitCircleReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class ChatCircleInfoActivity extends BaseActivity implements
		View.OnClickListener {
	  private static final Uri MODIFY_NAME_URI = Uri
              .parse("content://cn.itcact.db.provider.KidwatchContentProvider/modify_chat_circle_name");
	CircleVo circleVo;
	String circleId;
	private String token;
	String userId;
	String parentCircleId;
	
	/**
	 * Created in onCreate and stopped in onDestroy; every request in this class goes through it.
	 */
	private RequestQueue requestQueue;
	String creatorId;// 创建者Id
	/**
	 * Set in onCreate by comparing the stored user id with the circle's creator; dissolveOrExit
	 * uses it to choose between delete and quit.
	 */
	boolean isCreator;
	public static int activeInfoCount;

	private ListView memberListView;
	protected ChatCircleMemberAdapter2 memberAdapter;
	private List<CircleMemberMessage> circleMemberItems;
	protected List<CircleMemberVo> circleMembers;
	Handler handler;


	private void initHandler() {
		handler = new CircleInfoRefreshHandler(this);
	}

	final void confirmDeleteMember(String memberId, String nickname,
			int position) {
		// The positive button hands memberId, nickname and the list position to
		// DeleteMemberConfirmListener; nothing is sent until the user confirms.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChatCircleInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getString(R.string.confirm_delete_circle_number));
		builder.setPositiveButton(getString(R.string.ok),
				new DeleteMemberConfirmListener(this, memberId, nickname,
						position));
		builder.setNegativeButton(getString(R.string.cancel),
				new DismissDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	final void removeMember(String memberId, String nickName,
			final int position) {

		final CircleProgressDialog dialog = new CircleProgressDialog(
				ChatCircleInfoActivity.this)
				.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();

		// The request takes a list of targets, here always a single id.
		List<String> stringList = new ArrayList<String>();
		stringList.add(memberId);
		DeleteCircleMemberReq circleMemberReq = new DeleteCircleMemberReq();
		circleMemberReq.user_id = userId;
		// The token comes from the request's own getToken rather than from the token field read in
		// onCreate.
		circleMemberReq.token = circleMemberReq
				.getToken(ChatCircleInfoActivity.this);
		circleMemberReq.circle_id = circleId;
		circleMemberReq.target_members = stringList;

		// The dialog, member id and position travel with the listeners; this method does not
		// dismiss the dialog itself.
		JsonObjectRequest mVolleyJsonRequest = new JsonObjectRequest(
				circleMemberReq.getUrlPath(), circleMemberReq.toJson(),
				new DeleteMemberSuccessListener(this, dialog,
						memberId, position),
				new DeleteMemberErrorListener(this, dialog));
		requestQueue.add(mVolleyJsonRequest);

	}

	void addMembers(List userIds) {
		List<CircleMemberVo> memberList = new ArrayList<CircleMemberVo>();
		// 更新圈成员数并保存新成员
		ContentValues values = new ContentValues();
		// member_count grows by the number of ids received, counted before any user lookup; a
		// stored count of 3 and 2 ids gives 5.
		int size = userIds.size();
		 // This local circleVo is a fresh database row and shadows the field, which is left
		 // unchanged.
		 CircleVo circleVo = InstanceFactory.getInstance(CircleDao.class).findById(circleId);
         if (circleVo != null) {
             values.put("member_count", circleVo.getMember_count() + size);
         }
         InstanceFactory.getInstance(CircleDao.class).updateById(circleId, values);
		 if (size != 0) {
			for (int i = 0; i < size; i++) {
				CircleMemberVo circlemembervo = new CircleMemberVo();
				String tempUserId = (String) userIds.get(i);
				// Ids with no local user record are skipped and get no member row here.
				UserVo user = InstanceFactory.getInstance(UserDao.class)
						.findByUserId(tempUserId);

				if (user != null) {
					// New rows start with zero coordinates, no position, join way or member type,
					// both sharing flags set to YES and status ALIVE.
					circlemembervo.setCircle_id(circleId);
					circlemembervo.setMember_id(tempUserId);
					circlemembervo.setHeader_pic_url(user.getHeader_pic_url());
					circlemembervo.setJoinway(null);
					circlemembervo.setLast_latitude(0.0);
					circlemembervo.setLast_longitude(0.0);
					circlemembervo.setLast_pos(null);
					circlemembervo.setSex(user.getSex());
					circlemembervo.setNick_name(user.getNick_name());
					circlemembervo.setMember_type(null);
					circlemembervo.setShare_footprint("YES");
					circlemembervo.setShare_pos("YES");
					circlemembervo.setStatus("ALIVE");
					memberList.add(circlemembervo);
					// Appending to circleMembers as well keeps the on-screen list in step with the
					// saved rows.
					circleMembers.add(circlemembervo);
				}
			}
			InstanceFactory.getInstance(CircleMemberDao.class).saveAll(
					memberList);
		}
		memberAdapter.notifyDataSetChanged();
	 
	 }


	


	/**
	 * Unlike removeMember, this uses the token field; the chosen ids go to
	 * CircleInfoSuccessListener along with the dialog.
	 */
	private void sendAddMembers(List choosedMembers) {
		final CircleProgressDialog dialog = new CircleProgressDialog(
				ChatCircleInfoActivity.this)
				.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();
		JoinCircleDirectWithMemberBatchReq joinCircle = new JoinCircleDirectWithMemberBatchReq();
		joinCircle.user_id = userId;
		joinCircle.token = token;
		joinCircle.circle_id = circleId;
		joinCircle.target_members = choosedMembers;

		JsonObjectRequest mVolleyJsonRequest = new JsonObjectRequest(
				joinCircle.getUrlPath(), joinCircle.toJson(),
				new CircleInfoSuccessListener(this, dialog, choosedMembers),
				new CircleInfoErrorListener(this, dialog));
		requestQueue.add(mVolleyJsonRequest);
	}

	

	/**
	 * The dissolve (creator) or exit button: asks with message, and action on the button.
	 */
	public void onCircleChanged(String message, String action) {
		CircleDialog dialog = new CircleDialog(this, R.style.create_circle_dialog, R.layout.exit_dialog);
		// DissolveConfirmCallback receives the user's confirmation; the ok button's label is
		// replaced with action afterwards.
		dialog.showPromptDialog(new DissolveConfirmCallback(this), message);
		((TextView) dialog.findViewById(R.id.ok)).setText(action);
	}

	/**
	 * The creator dissolves the chat circle, anyone else quits it; on success it is gone locally
	 * too.
	 */
	final void dissolveOrExit() {
		CircleProgressDialog dialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		dialog.show();
		String path;
		String body;
		// Both request types carry the same three fields; only the class, and with it the URL and
		// body, differs. Either way the reply goes to DissolveSuccessListener.
		if (isCreator) {
			DeleteCircleReq req = new DeleteCircleReq();
			req.user_id = userId;
			req.token = token;
			req.circle_id = circleId;
			path = req.getUrlPath();
			body = req.toJson();
		} else {
			QuitCircleReq req = new QuitCircleReq();
			req.user_id = userId;
			req.token = token;
			req.circle_id = circleId;
			path = req.getUrlPath();
			body = req.toJson();
		}
		requestQueue.add(new JsonObjectRequest(path, body, new DissolveSuccessListener(this, dialog),
				new CircleInfoErrorListener(this, dialog)));
	}

	final void openAddMembers() {
		Intent i = new Intent();
		i.putExtra("chatcircleId", circleId);
		i.putExtra("parentcircleId", parentCircleId);
		i.setClass(this, ChatCircleAddMembersActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 2 is the one onActivityResult answers by sending the returned ids to the
		// server.
		startActivityForResult(i, 2);
	}

	final void leaveCircle() {
		AppUtils.getInstance().notifyDataChanged(this,
				"CircleDelOrNoMember");
		this.finish();
	}

	public void showClearHistoryDialog(final String from, final String type) {
		CircleDialog dialog = new CircleDialog(this,
				R.style.create_circle_dialog, R.layout.exit_dialog);
		// Clearing happens only after the user confirms, through ClearMessagesListener.
		dialog.showPromptDialog(new ClearMessagesListener(this), "清空聊天记录后将无法查看历史记录,确定清空?");
	}

	/**
	 * onActivityResult()
	 * 
	 * @param requestCode
	 *            请求码(调用startActivityForResult()时填写的 )
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info("lixi", "ChatCircleInfoActivity.java onActivityResult requestCode = " + requestCode);
		switch (requestCode) {
		case 2:
			// data is null when the picker was closed through its back button, so nothing is sent
			// in that case.
			if (data != null) {
				ArrayList<String> choosedMembersList = data
						.getStringArrayListExtra("addmembers");
				sendAddMembers(choosedMembersList);
			}
			break;
		case 4:
        	LogUtils.info("lixi", "CircleInfoActivity.java case RESULT_MODIFY_INFO");
			// circleVo must have been set in onCreate; the new name is applied to it and returned
			// to this activity's own caller as the change and circle_name extras with RESULT_OK.
			if (data != null) {
				// 获取新设置的圈名
				String new_name = data.getStringExtra("new_name");
				circleVo.setCircle_name(new_name);

				memberAdapter.notifyDataSetChanged();
				
				
				Intent intent = new Intent();
				intent.putExtra("change", "circle_info");
				intent.putExtra("circle_name", circleVo.getCircle_name());
				setResult(RESULT_OK, intent);
			}
			break;
		case 8:
        	// This case only logs.
        	LogUtils.info("lixi", "CircleInfoActivity.java case RESULT_TO_SCAN");
        	break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activeInfoCount is static, shared by every instance, and reset on each creation.
		activeInfoCount = 0;
		Intent intent = getIntent();
		circleId = intent.getStringExtra("circle_id");
		// 获取父圈id
		parentCircleId = AppUtils.getInstance().getCurrentCircleId(this);

		userId = PreferenceHelper.getInstance().getStringOrEmpty(this,
				"user_id");
		token = PreferenceHelper.getInstance().getStringOrEmpty(this,
				"token");
		circleMembers = new ArrayList();
		requestQueue = Volley.newRequestQueue(this);
		//判断是聊天圈的聊天信息，还是家庭（父主题圈）的聊天信息
		if (circleId.equals(parentCircleId)) {
			// 如果是父主题圈
			CircleVo circle = InstanceFactory.getInstance(CircleDao.class)
					.findById(parentCircleId);
			circleMembers.clear();
			if (circle != null) {
				circleVo = circle;
				creatorId = circleVo.getCreator();
				
				circleMemberItems = new ArrayList<CircleMemberMessage>();
				DbService.loadCircleMembers(circleMemberItems, parentCircleId);
				
				int size = circleMemberItems.size();
			    if (size != 0) {
					for (int i = 0; i < size; i++) {
						 // Each parent member is copied into a CircleMemberVo with only circle,
						 // name, picture, status and id set, and the creator's copy goes to index
						 // 0.
						 CircleMemberVo temp = new CircleMemberVo();
						 temp.setCircle_id(parentCircleId);
			            temp.setNick_name(circleMemberItems.get(i).getCircleMemberVO().getNick_name());
			            temp.setHeader_pic_url(circleMemberItems.get(i).getCircleMemberVO().getHeader_pic_url());
			            temp.setStatus(circleMemberItems.get(i).getCircleMemberVO().getStatus());
                        temp.setMember_id(circleMemberItems.get(i).getCircleMemberVO().getMember_id());
						
			            if (circleMemberItems.get(i).getCircleMemberVO().getMember_id().equals(creatorId)) {
							circleMembers.add(0,temp);
						} else {
							circleMembers.add(temp);
						}
					}
				}
				
			}
		} else {
			// 如果是具体聊天圈
			circleMembers = InstanceFactory.getInstance(
					CircleMemberDao.class).findByCircle(
					circleId);
			CircleVo circle = InstanceFactory.getInstance(CircleDao.class)
					.findById(circleId);
			if (circle != null) {
				circleVo = new CircleVo();
				circleVo.setCircle_name(circle.getCircle_name());
				circleVo.setCircle_id(circle.getCircle_id());
				creatorId = circle.getCreator();// 创建者Id
				LogUtils.info("lixi", "ChatCircleInfoActivity.java mCreator = " + creatorId);
			} else {
				LogUtils.info("lixi", "ChatCircleInfoActivity.java onCreate chatcircle.size() = 0");
				isCreator = false;
			}
		}
		
		// Recomputed here for both branches; when creatorId is null the test fails and the user
		// counts as not the creator.
		if (userId.equals(creatorId)) {
			isCreator = true;
		} else {
			isCreator = false;
		}

		setContentView(R.layout.circle_info);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("聊天圈信息");
		CircleMemberVo vo = new CircleMemberVo();
		// 创建者作为第一项成员
		if (creatorId != null) {
			UserVo person = InstanceFactory.getInstance(UserDao.class)
					.findByUserId(creatorId);

			// Creator rows are removed first, and a fresh row built from the user record then goes
			// to index 0. If no user record exists, the creator is left out of the list.
			for (int i = 0; i < circleMembers.size(); i++) {
				LogUtils.info("lixi", "ChatCircleInfoActivity.java onCreate nickname = " + circleMembers.get(i).getNick_name());
				if (circleMembers.get(i).getMember_id().equals(creatorId)) {
					circleMembers.remove(i);
				}
			}
			if (person != null) {
				vo.setMember_id(person.getUser_id());
				vo.setBirthday(person.getBirthday());
				vo.setEmail(person.getEmail());
				vo.setHeader_pic_url(person.getHeader_pic_url());
				vo.setNick_name(person.getNick_name());
				vo.setSex(person.getSex());
				vo.setTel(person.getTel());
				circleMembers.add(0, vo);
			}
		}
		
		for (int j = 0; j < circleMembers.size(); j++) {
			LogUtils.info(
					"lixi",
					"name = " + circleMembers.get(j).getNick_name() + ", status = " + circleMembers.get(j).getStatus());
		}
		// The adapter is attached only after circleMembers has its final order, with the creator
		// first.
		memberListView = (ListView)this.findViewById(R.id.circle_info_grid_numbers);
		memberAdapter = new ChatCircleMemberAdapter2(
				ChatCircleInfoActivity.this);
		memberListView.setAdapter(memberAdapter);
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate before shutting down the image loader obtained for
		// this context.
		requestQueue.stop();
		ImageLoader2.getInstance(this).shutdown();
	}

}
