/*
 * Shows the members of a chat circle and applies member changes through network requests and the
 * local database. onCreate reads the circle id from the intent and builds the member list. For the
 * user's current circle it copies rows loaded by DbService and puts the creator first; otherwise
 * it loads rows from CircleMemberDao. Adding members goes from startAddMembers to the picker, back
 * through onActivityResult, to a batch join request. Removing one goes from a confirmation dialog
 * to a delete request. Both requests use the single Volley queue created in onCreate and stopped
 * in onDestroy.
 */
package com.priraro.mangoplus.singlechat;

import android.app.Activity;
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
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleDirectWithMemberBatchReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.familychat.ChatCircleAddMembersActivity;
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

public class SingleChatCircleInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built in onCreate and extended by addMembersToCircle, which then notifies memberAdapter.
	 */
	protected List<CircleMemberVo> members;
	CircleVo circleInfo;
	/**
	 * True only when the logged-in user's id equals the creator id found in onCreate.
	 */
	boolean isOwner;
	String circleId;
	/**
	 * The user's current circle from AppUtils; when it equals circleId, members are copied from
	 * DbService rows instead of CircleMemberDao.
	 */
	String parentCircleId;
	String userId;
	String creatorId;
	private RequestQueue requestQueue;
	private ListView memberGrid;
	/**
	 * CircleMemberMessage rows from DbService, filled only in onCreate's current-circle branch.
	 */
	private List circleMembers;
	Handler refreshHandler;
	private String token;
	protected CircleMemberAdapter memberAdapter;
	private static final Uri modifyNameUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/modify_chat_circle_name");

	/**
	 * Static and therefore shared by every instance; onCreate resets it to 0.
	 */
	public static int activeMode = 0;

	public void onMemberSelected(String memberId, String memberName) {

	}

	/**
	 * The member id, name and list position travel in DeleteConfirmListener to the removal step.
	 */
	final void confirmDeleteMember(String memberId, String memberName, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getString(R.string.confirm_delete_circle_number));
		builder.setPositiveButton(getString(R.string.ok),
				new DeleteConfirmListener(this, memberId, memberName, position));
		builder.setNegativeButton(getString(R.string.cancel),
				new CancelDialogListener(this));
		builder.create().show();
	}

	 /**
	  * Applies a batch join to the local database. It adds the number of ids to the stored
	  * member_count, then builds a row for each id that has a local UserVo. Each row copies the
	  * user's avatar, sex and nickname, has status ALIVE, and shares both footprint and position.
	  * The rows are saved with one saveAll and appended to members. Example: a count of 3 and two
	  * ids stores 5.
	  */
	 private void addMembersToCircle(List memberIds) {
		 List lol = new ArrayList();
		
		ContentValues chatCircleValues = new ContentValues();
		int addMembersCount = memberIds.size();
		CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
		CircleVo circleVo = circleDao.findById(circleId);
		if (circleVo != null) {
			chatCircleValues.put("member_count",
					circleVo.getMember_count() + addMembersCount);
		}
		// If no circle record exists the values are empty, and updateById is still called.
		InstanceFactory.createInstance(CircleDao.class).updateById(circleId, chatCircleValues);
		
		if (addMembersCount != 0) {
			for (int i = 0; i < addMembersCount; i++) {
				CircleMemberVo member2 = new CircleMemberVo();
				String memberId = (String) memberIds.get(i);

				UserDao userDao = InstanceFactory.createInstance(UserDao.class);
				UserVo userInfo = userDao.findByUserId(memberId);
				if (null != userInfo) {
					member2.setCircle_id(circleId);
					member2.setMember_id(memberId);
					member2.setHeader_pic_url(userInfo.getHeader_pic_url());
					member2.setJoinway(null);
					member2.setLast_latitude(0.0);
					member2.setLast_longitude(0.0);
					member2.setLast_pos(null);
					member2.setSex(userInfo.getSex());
					member2.setNick_name(userInfo.getNick_name());
					member2.setMember_type(null);
					member2.setShare_footprint("YES");
					member2.setShare_pos("YES");
					member2.setStatus("ALIVE");
					lol.add(member2);
					
					members.add(member2);
				}
			}
			CircleMemberDao memberDao = InstanceFactory.createInstance(CircleMemberDao.class);
			memberDao.saveAll(lol);
		}
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Package-level static entry point that lets other classes here reach the private
	 * addMembersToCircle.
	 */
	static void refreshMembers(SingleChatCircleInfoActivity activity, List memberIds) {
		activity.addMembersToCircle(memberIds);
	}

	private void createHandler() {
		refreshHandler = new ChatCircleInfoHandler(this);
	}

	/**
	 * Delete member from chat circle.
	 */
	final void removeMember(String memberId, String memberName, int current) {
		// Sends a delete request for one member with the request's own token. The dialog goes to
		// both listeners, and the success listener also gets the member id and list position.
		CircleProgressDialog progressDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		progressDialog.show();
		List members = new ArrayList();
		members.add(memberId);
		DeleteCircleMemberReq req = new DeleteCircleMemberReq();
		req.user_id = userId;
		req.token = req.getToken(this);
		req.circle_id = circleId;
		req.target_members = members;

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				req.getUrlPath(), req.toJson(),
				new DeleteCircleMemberListener(this, progressDialog, memberId,
						current), new DeleteCircleMemberErrorListener(this,
						progressDialog));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends one join request for all picked ids, using the token read in onCreate;
	 * ChatCircleInfoSuccessListener receives the dialog and the same id list.
	 */
	private void addMembers(final List memberIds) {
		CircleProgressDialog progressDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		progressDialog.show();
		JoinCircleDirectWithMemberBatchReq req = new JoinCircleDirectWithMemberBatchReq();
		req.user_id = userId;
		req.token = token;
		req.circle_id = circleId;
		req.target_members = memberIds;

		JsonObjectRequest jsonHeaderReqObject = new JsonObjectRequest(req.getUrlPath(),
				req.toJson(), new ChatCircleInfoSuccessListener(this,
						progressDialog, memberIds),
				new ChatCircleInfoErrorListener(this, progressDialog));
		requestQueue.add(jsonHeaderReqObject);
	}

	/**
	 * Request code 2 routes the picker's result to addMembers in onActivityResult; CLEAR_TOP
	 * removes anything above an existing picker in the task.
	 */
	final void startAddMembers() {
		Intent addIntent = new Intent();
		addIntent.putExtra("chatcircleId", circleId);
		addIntent.putExtra("parentcircleId", parentCircleId);
		addIntent.setClass(SingleChatCircleInfoActivity.this,
				ChatCircleAddMembersActivity.class);
		addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(addIntent, 2);
	}

	/**
	 * Notifies AppUtils of a CircleDelOrNoMember change before closing the screen.
	 */
	final void dismissCircle() {
		AppUtils.getInstance().notifyDataChanged(SingleChatCircleInfoActivity.this,
				"CircleDelOrNoMember");
		finish();
	}

	public void confirmClearChatHistory(final String circleId, final String circleName) {
		// The clearing itself is left to CleanHistoryCallback when the user confirms the prompt.
		CircleDialog dialog = new CircleDialog(this,
				R.style.create_circle_dialog, R.layout.exit_dialog);
		dialog.showPromptDialog(new CleanHistoryCallback(SingleChatCircleInfoActivity.this),
				"清空聊天记录后将无法查看历史记录,确定清空?");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent res) {
		LogUtils.info("lixi",
				"ChatCircleInfoActivity.java onActivityResult requestCode = "
						+ requestCode);
		switch (requestCode) {
		case 2: // 添加邀请成员
			// A null intent, meaning the picker returned no data, skips the join.
			if (res == null)
				break;
			final List ids = res.getStringArrayListExtra("addmembers");
			addMembers(ids); 
			break;
		case 4:
			LogUtils.info("lixi",
					"CircleInfoActivity.java case RESULT_MODIFY_INFO");
			// Code 4 renames circleInfo, refreshes the list and returns the new name to this
			// screen's caller as RESULT_OK, with change set to circle_info.
			if (res == null)
				break;
			String newName = res.getStringExtra("new_name");
			circleInfo.setCircle_name(newName);
			memberAdapter.notifyDataSetChanged();
			Intent data = new Intent();
			data.putExtra("change", "circle_info");
			data.putExtra("circle_name", circleInfo.getCircle_name());
			setResult(Activity.RESULT_OK, data);
			break;
		case 8:
			LogUtils.info("lixi",
					"CircleInfoActivity.java case RESULT_TO_SCAN");
			break;
		}
		super.onActivityResult(requestCode, resultCode, res);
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
		// The queue lives for the whole screen and is shared by the add and remove requests.
		requestQueue = Volley.newRequestQueue(this);

		activeMode = 0;

		Intent getIntent = SingleChatCircleInfoActivity.this.getIntent();
		circleId = getIntent.getStringExtra("circle_id");
		parentCircleId = AppUtils.getInstance().getCurrentCircleId(this);
		userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
		token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");

		members = new ArrayList();
		// This check on the current circle decides which branch loads members.
		if (circleId.equals(parentCircleId)) {
			LogUtils.info("lixi",
					"SingleChatCircleInfoActivity onCreate mCircleId.equals(mParentCircleId)");
			CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
			CircleVo chatcircle = circleDao.findById(parentCircleId);
			members.clear();
			if (chatcircle != null) {
				CircleVo DbCircle = chatcircle;
				circleInfo = DbCircle;
				creatorId = circleInfo.getCreator();
				circleMembers = new ArrayList();
				DbService.loadCircleMembers(circleMembers, parentCircleId);
				int size = circleMembers.size();
				if (size != 0) {
					// Each row copies name, avatar, status and id into a fresh CircleMemberVo;
					// inserting the creator at 0 keeps it first whatever the load order.
					for (int i = 0; i < size; i++) {
						CircleMemberVo member = new CircleMemberVo();
						member.setCircle_id(parentCircleId);
						member.setNick_name(((CircleMemberMessage) circleMembers
								.get(i)).getCircleMemberVO()
								.getNick_name());
						member.setHeader_pic_url(((CircleMemberMessage) circleMembers
								.get(i)).getCircleMemberVO()
								.getHeader_pic_url());
						member.setStatus(((CircleMemberMessage) circleMembers
								.get(i)).getCircleMemberVO().getStatus());
						member.setMember_id(((CircleMemberMessage) circleMembers
								.get(i)).getCircleMemberVO()
								.getMember_id());
						if (((CircleMemberMessage) circleMembers.get(i))
								.getCircleMemberVO().getMember_id()
								.equals(creatorId))
							members.add(0, member); 
						else
							members.add(member);
					}
				}
			}
		} else {
			// Members come straight from CircleMemberDao here, and circleInfo gets only the name
			// and id from the stored circle.
			LogUtils.info("lixi",
					"SingleChatCircleInfoActivity onCreate !mCircleId.equals(mParentCircleId)");
			CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
			members = circleMemberDao.findByCircle(circleId);
			CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
			CircleVo chatcircle = circleDao.findById(circleId);
			if (chatcircle != null) {
				CircleVo DbCircle = chatcircle;
				circleInfo = new CircleVo();
				circleInfo.setCircle_name(DbCircle.getCircle_name());
				circleInfo.setCircle_id(DbCircle.getCircle_id());
				creatorId = DbCircle.getCreator();
				LogUtils.info("lixi",
						"ChatCircleInfoActivity.java mCreator = " + creatorId);
			} else {
				// With no local circle, creatorId stays null, the creator filter below is skipped
				// and isOwner ends false.
				LogUtils.info("lixi",
						"ChatCircleInfoActivity.java onCreate chatcircle.size() = 0");
				isOwner = false;
			}
			CircleMemberVo member = new CircleMemberVo();
			if (creatorId != null) {
				UserDao userDao = InstanceFactory
						.createInstance(UserDao.class);
				UserVo creatorInfo = userDao.findByUserId(creatorId);
				for (int index = 0; index < members.size(); index++) {
					LogUtils.info(
							"lixi",
							"ChatCircleInfoActivity.java onCreate nickname = "
									+ ((CircleMemberVo) members.get(index))
											.getNick_name());
					// A row whose member id equals the creator id is removed from members.
					if (((CircleMemberVo) members.get(index)).getMember_id()
							.equals(creatorId)) {
						members.remove(index);
					}
				}
			}
		}
		if (userId.equals(creatorId)) {
			isOwner = true;
		} else {
			isOwner = false;
		}
		// The layout and adapter are set up only after members is loaded; the handler is created
		// last.
		setContentView(R.layout.circle_info);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("聊天圈信息");
		memberGrid = (ListView) findViewById(R.id.circle_info_grid_numbers);
		memberAdapter = new CircleMemberAdapter(SingleChatCircleInfoActivity.this);
		memberGrid.setAdapter(memberAdapter);
		createHandler();
	}

	@Override
	protected void onDestroy() {
		// Shuts down the image loader from getInstance and stops this screen's request queue; the
		// null check covers a queue that was never created.
		super.onDestroy();
		ImageLoader2.getInstance(this).shutdown();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
