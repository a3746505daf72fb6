package com.priraro.mangoplus.mainframe;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleReq;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.circle.CircleMessage;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dao.RegisterInviteNotifyDao;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.db.dbmodel.RegisterInviteNotifyVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.familychat.IMActivity;
import com.priraro.mangoplus.location.CheckInActivity;
import com.priraro.mangoplus.location.GaoDeMapLocationService;
import com.priraro.mangoplus.location.MapFragment;
import com.priraro.mangoplus.myfamily.MineFamilyFragment;
import com.priraro.mangoplus.singlechat.SingleIMActivity;
import com.priraro.mangoplus.singlechat.SingleIMFragment;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.update.UpdateChecker;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class MainFramesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static List<CircleMessage> circleItems = new ArrayList<>();
	public UserVo currentUser;
	/**
	 * 当前的圈id
	 */
	public String currentCircleId;
	public static int currentCircleIndex;
	private CircleDialog circleListDialog;
	private CircleDialog personalCenterDialog;
	private CircleDialog menuDialog;
	private ListView circleListView;
	CircleListAdapter circleAdapter;

	CircleProgressDialog loadingDialog; // 等待框
	private View newsLayout;
	private View locationLayout;
	private View myFamilyLayout;
	private ImageView newsImage;
	private ImageView locationImage;
	private ImageView familyImage;
	private TextView newsText;
	private TextView locationText;
	private TextView familyText;
	private SingleIMFragment singleIMFragment;
	MapFragment mapFragment;
	private MineFamilyFragment mineFamilyFragment;
	private FragmentManager fragmentManager;

	private RequestQueue requestQueue;
	private ImageView circleIcon;
	private LinearLayout circleNameLine;
	TextView circleNameText;
	private ImageView menuButton;
	private LinearLayout addCircleLayout;
	private ImageView checkInButton;
	private String fromTag;
	static ImageView unreadBadge;
	private int currentTab;
	private final int tabLocation = 0;
	private final int tabNews = 1;
	private final int tabFamily = 2;
	private static final Uri unreadUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/un_read");
	private static final Uri readUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/read");
	private static final Uri addNewCircleUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/add_new_circle");
	private static final Uri messageCenterFinishUri = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/message_center_finish");
	private UpdateChecker updateManager;
	private ContentObserver unreadObserver;
	private ContentObserver readObserver;
	private ContentObserver addCircleObserver;
	ImageView circleDot;
	static ImageView familyChatDot;

	boolean exitPressed;
	GaoDeMapLocationService locationService;
	static final String logTag = MainFramesActivity.class
			.getSimpleName();
	/**
	 * Receives circle, message, way point and chat broadcasts.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.info(logTag, "MainFramesActivity.java onReceive action = "
					+ action);
			lastIntent = intent;
			if ("com.priraro.mangoplus.circleInfoChange".equals(action)) {
				LogUtils.info(
						logTag,
						"MainFramesActivity：收到广播：com.priraro.mangoplus.circleInfoChange");

				String circleId = intent
						.getStringExtra("circle_id");
				for (int i = 0; i < circleItems.size(); i++) {
					if (((CircleMessage) circleItems.get(i)).getCircleVO()
							.getCircle_id().equals(circleId)) {
						if (((CircleMessage) circleItems.get(i)).getCircleVO()
								.getCircle_type().equals("CHAT")) {
							return;
						}
					}
				}
				refreshListCircles2();
				initCurrentCircleId(null);
				changeCircle(AppUtils.getInstance()
						.getCurrentCircleId(getApplicationContext()));
				return;
			}
			if ("com.priraro.mangoplus.showWayPoint".equals(action)) {
				String wayPointId = intent.getStringExtra("way_point_id");
				String circleId = intent.getStringExtra("circle_id");
				showWayPoint(circleId, wayPointId);
			} else if ("com.priraro.mangoplus.circlePersonInfoChange"
					.equals(action)) {
				refreshCurrentUser();
			} else if ("com.priraro.mangoplus.messageCenterChange"
					.equals(action)) {
				AppUtils.getInstance().updateNoticeBadge(MainFramesActivity.this,
						circleDot);
			} else if ("com.priraro.mangoplus.circleMemberChange"
					.equals(action)) {
				refreshListCircles2();
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
				}
			} else if ("com.priraro.mangoplus.DeleteAllCircles".equals(action)) {
				LogUtils.info(logTag,
						"MainFramesActivity.java onReceive 所有的圈被删除");
				refreshListCircles2();
				initCurrentCircleId(null);
			} else if ("com.priraro.mangoplus.IM".equals(action)) {
				familyChatDot.setVisibility(View.VISIBLE);
				String circle_id = intent
						.getStringExtra("circle_id");
				if (!TextUtils.isEmpty(circle_id)
						&& circle_id.equals(AppUtils.getInstance()
								.getCurrentCircleId(getApplicationContext()))) {
					unreadBadge.setVisibility(View.VISIBLE);
				}
				CircleDao circleDao = InstanceFactory
						.createInstance(CircleDao.class);
				CircleVo circleVo = circleDao.findById(circle_id);
				if (circleVo != null) {
					if (circleVo.getParent_id() != null) {
						for (int i = 0; i < circleItems.size(); i++) {
							if (circleVo.getParent_id().equals(
									((CircleMessage) circleItems.get(i))
											.getCircleVO().getCircle_id())) {
								((CircleMessage) circleItems.get(i)).isMessage = true;
							}
						}
					} else {
						for (int i = 0; i < circleItems.size(); i++) {
							if (circle_id
									.equals(((CircleMessage) circleItems.get(i))
											.getCircleVO().getCircle_id())) {
								((CircleMessage) circleItems.get(i)).isMessage = true;
							}
						}
					}
					circleAdapter.notifyDataSetChanged();
				}
			} else if ("com.priraro.mangoplus.IMActivity.Destory".equals(action)) {
				refreshNewsUnreadVisibility();
			}
		}
	};

	public static void showExitDialog(String circleId) {
		ChatContentDao chatContentDao = InstanceFactory
				.createInstance(ChatContentDao.class);
		int unReadCount = chatContentDao.countUnreadByParent(circleId);
		if (unReadCount == 0) {
			for (int i = 0; i < circleItems.size(); i++) {
				if (circleId.equals(((CircleMessage) circleItems.get(i))
						.getCircleVO().getCircle_id())) {
					((CircleMessage) circleItems.get(i)).isMessage = false;
				}
			}
		} else {
			for (int i = 0; i < circleItems.size(); i++) {
				if (circleId.equals(((CircleMessage) circleItems.get(i))
						.getCircleVO().getCircle_id())) {
					((CircleMessage) circleItems.get(i)).isMessage = true;
				}
			}
		}
	}

	void updateUnreadStatus(String childCircleId, String type) {
		if (childCircleId != null) {
			CircleDao circleDao = InstanceFactory
					.createInstance(CircleDao.class);
			CircleVo circleVo = circleDao.findById(childCircleId);
			if (circleVo != null) {
				String parentId = circleVo.getParent_id();
				if (circleItems != null) {
					for (int i = 0; i < circleItems.size(); i++) {
						if (((CircleMessage) circleItems.get(i)).getCircleVO()
								.getCircle_id().equals(parentId)) {
							if ("2".equals(type)) {
								((CircleMessage) circleItems.get(i)).isMessage = true;
								if (circleAdapter != null) {
									circleAdapter.notifyDataSetChanged();
								}

							} else {
								((CircleMessage) circleItems.get(i)).isMessage = false;
								if (circleAdapter != null) {
									circleAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}

	/** Connection to the location service */
	private ServiceConnection serviceConnection = new LocationServiceConnection(
			this);
	Intent lastIntent;

	/**
	 * Handler for the delayed messages of this activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new MainFrameHandler(this);

	private void initSingleIMFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		singleIMFragment = new SingleIMFragment();
		transaction.add(R.id.content, singleIMFragment);
		transaction.hide(singleIMFragment);
		transaction.commitAllowingStateLoss();
	}

	private void showCreateCircleDialog() {
		new CircleDialog(this, R.style.create_circle_dialog,
				R.layout.dialog_creat_new_circle).showCircleNameInput(this,
				new MainFrameResultListener(this));
	}

	private int dipToPx(Context context, float dip) {
		return (int) (context.getResources().getDisplayMetrics().density * dip / 2.0F);
	}

	private void switchTab(int mTabIndex, String wayPointId) {
		if (currentTab != mTabIndex) {
			currentTab = mTabIndex;
			resetTabColors();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			hideAllFragments(transaction);
			switch (mTabIndex) {
			case tabNews:
				newsImage.setImageResource(R.drawable.message_press);
				newsText.setTextColor(getResources().getColor(
						R.color.default_bg));
				if (singleIMFragment == null) {
					singleIMFragment = new SingleIMFragment();
					transaction.add(R.id.content, singleIMFragment);
				} else {
					SingleIMFragment.hideHint();
					transaction.show(singleIMFragment);
				}
				break;
			case tabLocation:
				locationImage.setImageResource(R.drawable.sait_press);
				locationText.setTextColor(getResources().getColor(
						R.color.default_bg));
				if (mapFragment == null) {
					mapFragment = new MapFragment();

					mapFragment.refreshMembers(true);
					transaction.add(R.id.content, mapFragment);
				} else {
					transaction.show(mapFragment);
					LogUtils.error(logTag, "显示第 一个fragment");
				}
				mapFragment.setShowing(true);
				break;
			case tabFamily:
				familyImage.setImageResource(R.drawable.more_press);
				familyText.setTextColor(getResources().getColor(
						R.color.default_bg));
				if (mineFamilyFragment == null) {
					mineFamilyFragment = new MineFamilyFragment();
					transaction.add(R.id.content, mineFamilyFragment);
				} else {
					transaction.show(mineFamilyFragment);
				}
				break;
			}

			transaction.commitAllowingStateLoss();
		}
	}

	private void hideAllFragments(FragmentTransaction transaction) {
		if (singleIMFragment != null) {
			transaction.hide(singleIMFragment);
		}
		if (mapFragment != null) {
			transaction.hide(mapFragment);
			mapFragment.setShowing(false);
		}
		if (mineFamilyFragment != null) {
			transaction.hide(mineFamilyFragment);
		}
	}

	private void openIMActivity() {
		IMActivity.clearForeground(this);
	}

	private void bindCircleViews() {
		circleIcon = ((ImageView) findViewById(R.id.icon));
		circleDot = ((ImageView) findViewById(R.id.dot));

		circleNameLine = ((LinearLayout) findViewById(R.id.circle_name_line));
		circleNameText = ((TextView) findViewById(R.id.circle_name));
		menuButton = ((ImageView) findViewById(R.id.menu));

		circleIcon.setOnClickListener(this);
		circleNameLine.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		circleAdapter = new CircleListAdapter(this, this, R.layout.item_layout,
				circleItems);
	}

	private void bindTabViews() {
		newsLayout = findViewById(R.id.news_layout);
		locationLayout = findViewById(R.id.location_layout);
		myFamilyLayout = findViewById(R.id.my_family_layout);
		newsImage = ((ImageView) findViewById(R.id.image_news));
		locationImage = ((ImageView) findViewById(R.id.image_location));
		familyImage = ((ImageView) findViewById(R.id.image_family));
		unreadBadge = ((ImageView) findViewById(R.id.un_read));
		familyChatDot = ((ImageView) findViewById(R.id.dot_family_chat));

		newsText = ((TextView) findViewById(R.id.text_news));
		locationText = ((TextView) findViewById(R.id.text_location));
		familyText = ((TextView) findViewById(R.id.text_family));
		checkInButton = ((ImageView) findViewById(R.id.check_in_btn));

		newsLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		myFamilyLayout.setOnClickListener(this);
		checkInButton.setOnClickListener(this);
	}

	private void showCircleListDialog() {
		circleListDialog = new CircleDialog(this, R.style.dialog,
				R.layout.circle_lists);
		Window window = circleListDialog.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		wl.gravity = 48;
		wl.x = dipToPx(this, 0.0F);
		wl.y = dipToPx(this, 112.0F);
		window.setAttributes(wl);
		circleListDialog.setCanceledOnTouchOutside(true);
		circleListDialog.show();
		circleListView = (ListView) window.findViewById(R.id.circle_list);
		circleListView.setAdapter(circleAdapter);
		setListViewHeight(circleListView);
		circleAdapter.notifyDataSetChanged();
		circleListView.setOnItemClickListener(this);
		addCircleLayout = (LinearLayout) window.findViewById(R.id.add_circle);
		addCircleLayout.setOnClickListener(this);
	}

	private void showMenuDialog() {
		menuDialog = new CircleDialog(this, R.style.dialog, R.layout.menu_layout);
		menuDialog.showMapMenu(this, currentUser, currentCircleId, mapFragment);
	}

	private void showPersonalCenterDialog() {
		refreshCurrentUser();
		personalCenterDialog = new CircleDialog(this, R.style.dialog_personal,
				R.layout.personal_center);
		personalCenterDialog.cancel();
		personalCenterDialog.showUserMenu(this, currentUser, circleDot);
	}

	private void setListViewHeight(ListView listView) {
		circleAdapter = ((CircleListAdapter) listView.getAdapter());
		if (circleAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < circleAdapter.getCount(); i++) {
			View listItem = circleAdapter.getView(i, null, listView);
			listItem.setLayoutParams(new WindowManager.LayoutParams(-2, -2));
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			if (i == 2) {
				break;
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = (totalHeight + listView.getDividerHeight()
				* (Math.min(circleAdapter.getCount(), 3) - 1));
		listView.setLayoutParams(params);
	}

	private void sendCircleRequest(final CreateCircleReq createCircleReq) {
		final CircleProgressDialog locationPd = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		locationPd.show();

		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				createCircleReq.getUrlPath(),
				createCircleReq.toJson(),

				new AddCircleSuccessListener(this, locationPd, createCircleReq),
				new AddCircleErrorListener(this, locationPd));

		requestQueue.add(jsonRequest);
	}

	void addSelfAsCircleMember(CircleVo circleVo) {
		CircleMemberDao circleMemberDao = InstanceFactory
				.createInstance(CircleMemberDao.class);
		boolean isExist = circleMemberDao.exists(circleVo.getCircle_id(),
				currentUser.getUser_id());
		if (!isExist) {
			CircleMemberVo circleMemberVO = new CircleMemberVo();
			circleMemberVO.setBirthday(currentUser.getBirthday());
			circleMemberVO.setCircle_id(circleVo.getCircle_id());
			circleMemberVO.setCreate_time(circleVo.getCreate_time());
			circleMemberVO.setEmail(currentUser.getEmail());
			circleMemberVO.setHeader_pic_url(currentUser.getHeader_pic_url());
			circleMemberVO.setMember_id(currentUser.getUser_id());
			circleMemberVO.setMyrole("CREATOR");
			circleMemberVO.setNick_name(currentUser.getNick_name());
			circleMemberVO.setPhone_num(currentUser.getTel());
			circleMemberVO.setSex(currentUser.getSex());
			circleMemberVO.setTel(currentUser.getTel());
			circleMemberVO.setStatus("ALIVE");
			circleMemberVO.setUpdate_time(circleVo.getUpdate_time());
			circleMemberVO.setShare_pos("YES");
			CircleMemberDao circleMemberDao2 = InstanceFactory
					.createInstance(CircleMemberDao.class);
			circleMemberDao2.save(circleMemberVO);
		}
	}

	/**
	 * 启动一个新的Activity给其外加一个Extra
	 * 
	 * @param clazz
	 *            要启动的Activity
	 * @param key
	 *            外加的Extra的key
	 * @param value
	 *            外加的Extra的value
	 */
	void startActivityWithExtra(Class clazz, String key, String value) {
		Intent intent = new Intent(this, clazz);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	void updateFragmentsForCircle(String circleId) {

		if (mapFragment != null) {
			mapFragment.reloadCircle(true, null);
			mapFragment.refreshMembers(true);
		}
		if (singleIMFragment != null) {
			if (singleIMFragment.isVisible()) {
				replaceSingleIMFragment();
			} else {
				if (this == null || this.isFinishing()) {
					return;
				}
				initSingleIMFragment();
			}
		}
	}

	private void replaceSingleIMFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(singleIMFragment);
		singleIMFragment = new SingleIMFragment();
		transaction.add(R.id.content, singleIMFragment);
		transaction.commitAllowingStateLoss();
	}

	private void registerUnreadObserver() {
		ContentResolver observer = getContentResolver();
		unreadObserver = new UnreadStatusTwoObserver(this, new Handler());
		observer.registerContentObserver(unreadUri, true, unreadObserver);
	}

	private void registerReadObserver() {
		ContentResolver observer = getContentResolver();
		readObserver = new UnreadStatusOneObserver(this, new Handler());
		observer.registerContentObserver(readUri, true, readObserver);
	}

	private void registerAddCircleObserver() {
		ContentResolver observer = getContentResolver();
		addCircleObserver = new CircleChangeObserver(this, new Handler());
		observer.registerContentObserver(addNewCircleUri, true,
				addCircleObserver);
	}

	private void checkUpdate() {
		updateManager = new UpdateChecker(this);
		updateManager.checkUpdate(this);
	}

	public void onCircleSelected(int position) {
		Iterator iter = circleItems.iterator();
		while (iter.hasNext()) {
			((CircleMessage) iter.next()).setIf_choose("no");
		}
		((CircleMessage) circleItems.get(position)).setIf_choose("yes");
		circleAdapter.notifyDataSetChanged();
		if (currentCircleIndex == position) {
			circleListDialog.dismiss();
		} else {
			circleNameText.setText(((CircleMessage) circleItems.get(position))
					.getCircleVO().getCircle_name());
			currentCircleIndex = position;
			currentCircleId = ((CircleMessage) circleItems.get(position))
					.getCircleVO().getCircle_id();
			PreferenceHelper.getInstance().put(this, currentCircleId,
					"currentCircleId");
			KidWatchApplication.getInstance().setHomeIp(currentCircleId);
			updateFragmentsForCircle(currentCircleId);
			circleListDialog.dismiss();

			refreshNewsUnreadVisibility();

			BroadcastUtils.sendBroadcast2(getApplicationContext(),
					"com.priraro.mangoplus.ChangeParentCircle");

		}
	}

	final void changeCircle(String circleId) {
		Log.i("cc", "MainFramesActivity.java changeCircle");
		initCurrentCircleId(circleId);
		refreshCurrentCircle();
		updateFragmentsForCircle(circleId);
	}

	private void refreshCircleMessages() {
		Iterator iter = circleItems.iterator();
		while (iter.hasNext()) {
			if (((CircleMessage) iter.next()).isMessage == true) {
				break;
			}
		}
	}

	private void refreshCurrentCircle() {
		if (circleItems.size() == 0) {
			circleNameText.setText(getString(R.string.add_new_circle));
			PreferenceHelper.getInstance().put(this, null,
					"currentCircleId");
			KidWatchApplication.getInstance().setHomeIp(null);
			currentCircleId = null;
		} else {
			currentCircleId = AppUtils.getInstance().getCurrentCircleId(this);
			int index = 0;
			if(currentCircleId!=null){
				for (int i = 0, size = circleItems.size(); i < size; i++) {
					if (currentCircleId.equals(((CircleMessage) circleItems
							.get(i)).getCircleVO().getCircle_id())) {
						index = i;
						break;
					}
				}
			}
			currentCircleId = ((CircleMessage) circleItems.get(index))
					.getCircleVO().getCircle_id();
			currentCircleIndex = index;
			PreferenceHelper.getInstance().put(this, currentCircleId,
					"currentCircleId");
			KidWatchApplication.getInstance().setHomeIp(currentCircleId);
			circleNameText.setText(((CircleMessage) circleItems.get(index))
					.getCircleVO().getCircle_name());

			refreshCircleMessages();
		}
	}

	private void resetTabColors() {
		if (newsImage != null) {
			newsImage.setImageResource(R.drawable.message_default);
		}
		if (newsText != null) {
			newsText.setTextColor(Color.parseColor("#82858b"));
		}
		if (locationImage != null) {
			locationImage.setImageResource(R.drawable.sait_default);
		}
		if (locationText != null) {
			locationText.setTextColor(Color.parseColor("#82858b"));
		}
		if (familyImage != null) {
			familyImage.setImageResource(R.drawable.more_default);
		}
		if (familyText != null) {
			familyText.setTextColor(Color.parseColor("#82858b"));
		}
	}

	public void refreshListCircles2() {
		LogUtils.info(logTag, "MainFramesActivity.java refreshListCircles() begin");
		if (circleItems != null) {
			circleItems.clear();
		}

		CircleDao circleDao = InstanceFactory
				.createInstance(CircleDao.class);
		List<CircleVo> allFimalyCircle = circleDao.findFamilyCircles();
		int size = allFimalyCircle.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				CircleMessage circleMessage = new CircleMessage(
						allFimalyCircle.get(i));
				circleMessage.setIf_choose("no");
				LogUtils.info(logTag, "MainFramesActivity.java refreshListCircles() status = "
						+ circleMessage.getCircleVO().getStatus() + ", circle_id = " + circleMessage.getCircleVO().getCircle_id());
				circleItems.add(circleMessage);
			}
		} else {
			LogUtils.info(logTag, "MainFramesActivity.java refreshListCircles() allFimalyCircle.size() = " + allFimalyCircle.size());
		}
	}

	public void refreshCurrentUser() {
		String userId = AppUtils.getInstance().getUserId(this);
		UserDao userDao = InstanceFactory
				.createInstance(UserDao.class);
		currentUser = userDao.findByUserId(userId);
		LogUtils.info(logTag, "MainFramesActivity.java refreshUserData userId = " + userId + ", mCurrentUser = " + currentUser);
	}

	public void refreshAllData() {
		refreshListCircles2();
	}

	public void handleBackPress() {
		LogUtils.info(logTag, "MainFramesActivity.java exit begin");
		if (!exitPressed) {
			exitPressed = true;
			ToastUtils.showToast(getApplicationContext(),
					getString(R.string.again_click_exit), "s");
			uiHandler.sendEmptyMessageDelayed(0, 1000L);
		} else {
			finish();
		}
	}

	public static void refreshNewsUnreadVisibility() {
		String currentCircleId = AppUtils.getInstance().getCurrentCircleId(
				KidWatchApplication.getAppContext());
		int count = 0;
		if (!TextUtils.isEmpty(currentCircleId)) {
			ChatContentDao chatContentDao = InstanceFactory
					.createInstance(ChatContentDao.class);
			count = chatContentDao.countUnreadByParent(currentCircleId);
		}
		Log.i("lixi",
				"MainFramesAcitivity.java setNewsUnreadVisible() count = "
						+ count);
		if (count == 0) {
			familyChatDot.setVisibility(View.GONE);
			unreadBadge.setVisibility(View.INVISIBLE);
		} else {
			familyChatDot.setVisibility(View.VISIBLE);
			unreadBadge.setVisibility(View.VISIBLE);

		}
	}

	private void initCurrentCircleId(String changeCircleId) {
		LogUtils.info(logTag, "initCurrentCircleId begin");
		if (circleItems.size() == 0) {
			LogUtils.info(logTag, "initCurrentCircleId mListCircles.size() == 0 mCurrentUser = " + currentUser);
			if (currentUser != null) {
				createCircle(currentUser.getNick_name());
			}
		} else {
			LogUtils.info(logTag, "initCurrentCircleId mListCircles.size() != 0");
			if (changeCircleId == null) {
				currentCircleId = AppUtils.getInstance().getCurrentCircleId(
						this);
			} else {
				currentCircleId = changeCircleId;
			}
			int index = 0;
			if (!TextUtils.isEmpty(currentCircleId)) {
				for (int i = 0, size = circleItems.size(); i < size; i++) {
					if (currentCircleId.equals(((CircleMessage) circleItems
							.get(i)).getCircleVO().getCircle_id())) {
						index = i;
						break;
					}
				}
			}
			currentCircleId = ((CircleMessage) circleItems.get(index))
					.getCircleVO().getCircle_id();
			currentCircleIndex = index;
			PreferenceHelper.getInstance().put(this, currentCircleId,
					"currentCircleId");
			KidWatchApplication.getInstance().setHomeIp(currentCircleId);
			circleNameText.setText(((CircleMessage) circleItems.get(index))
					.getCircleVO().getCircle_name());
			((CircleMessage) circleItems.get(index)).setIf_choose("yes");
			refreshCircleMessages();
		}
	}

	public MapFragment getMapFragment() {
		return mapFragment;
	}

	/**
	 * 请求获取定位服务
	 */
	public void requestLocationData() {
		LogUtils.debug(logTag, "requestLocationData");
		if (locationService != null) {
			locationService.requestLocation();
		} else {
			LogUtils.error(logTag,
					"requestLocationData, mLocationService is null, ignore");
		}
	}

	final void showWayPoint(String circleId, String wayPointId) {
		LogUtils.info(logTag, "BROAD_SHOW_WAY_POINT:wayPointId=" + wayPointId
				+ ";circleId=" + circleId);
		initCurrentCircleId(circleId);

		if (currentTab == tabLocation) {
			mapFragment.reloadCircle(true, wayPointId);
		} else {
			switchTab(tabLocation, wayPointId);
		}
	}

	final void createCircle(String circleName) {
		if (AppUtils.getInstance().isNetworkUnavailable(this)) {
			ToastUtils.showToast(this, getString(R.string.no_net_no_load),
					(String) "s");
			return;
		}
		CreateCircleReq createCircleReq = new CreateCircleReq();
		createCircleReq.user_id = currentUser.getUser_id();
		createCircleReq.token = createCircleReq.getToken(this);
		createCircleReq.circle_name = circleName;
		createCircleReq.circle_type = "FAMILY";
		sendCircleRequest(createCircleReq);
	}

	final void reloadCircles(String circleId) {
		refreshAllData();
		initCurrentCircleId(circleId);
		if (circleId == null || circleId.equals(currentCircleId)) {
			updateFragmentsForCircle(currentCircleId);
		}
	}

	/**
	 * Moves the circle invitations received during registration into the
	 * message center.
	 */
	final void handleRegisterInviteNotify() {
		boolean hasInviterMsgWhenRegister = PreferenceHelper
				.getInstance()
				.getBoolean2(KidWatchApplication.getAppContext(),
						"has_inviter_msg_when_register");
		if (hasInviterMsgWhenRegister) {
			RegisterInviteNotifyDao dao = InstanceFactory
					.createInstance(RegisterInviteNotifyDao.class);
			List<RegisterInviteNotifyVo> inviteNotifyVoList = dao.findAll();
			if (inviteNotifyVoList.size() > 0) {
				for (RegisterInviteNotifyVo registerInviteNotifyVo : inviteNotifyVoList) {
					if ("SGCircleInvite"
							.equals(registerInviteNotifyVo.getSubcmd())) {
						NotifyCenterVo notifyCenterVo = new NotifyCenterVo();
						notifyCenterVo.setUser_id(registerInviteNotifyVo
								.getUser_id());
						notifyCenterVo.setNick_name(registerInviteNotifyVo
								.getNick_name());
						notifyCenterVo.setHeader_pic_url(registerInviteNotifyVo
								.getHeader_pic_url());
						notifyCenterVo.setCircle_id(registerInviteNotifyVo
								.getCircle_id());
						notifyCenterVo.setCircle_name(registerInviteNotifyVo
								.getCircle_name());
						notifyCenterVo.setCreate_time(registerInviteNotifyVo
								.getCreate_time());
						notifyCenterVo.setMsg(registerInviteNotifyVo.getMsg());
						notifyCenterVo.setType(1);
						NotifyCenterDao notifyCenterDao = InstanceFactory
								.createInstance(NotifyCenterDao.class);
						notifyCenterDao.save(notifyCenterVo);
						BroadcastUtils.notifyMessageCenter(
								getApplicationContext(), notifyCenterVo);
					}
				}
			}
			PreferenceHelper.getInstance().put(
					KidWatchApplication.getAppContext(), false,
					"has_inviter_msg_when_register");
		}
	}

	private void startSingleChat(String singleCircleId, String circleName,
			String parentId) {
		Intent intent = new Intent(this, SingleIMActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("circle_id", singleCircleId);
		bundle.putString("circle_name", circleName);
		bundle.putString("parent_id", parentId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_layout:
			switchTab(tabLocation, null);
			break;
		case R.id.news_layout:
			switchTab(tabNews, null);
			break;
		case R.id.my_family_layout:
			switchTab(tabFamily, null);
			break;
		case R.id.circle_name_line:
			showCircleListDialog();
			break;
		case R.id.add_circle:
			showCreateCircleDialog();
			circleListDialog.dismiss();
			break;
		case R.id.menu:
			showMenuDialog();
			break;
		case R.id.icon:
			showPersonalCenterDialog();
			MobclickAgent.onEvent(this, "setPage");
			break;
		case R.id.check_in_btn:
			// 在此处根据当前的圈获取他参考的那个成员，如果成员不存在，则提示要先添加至少一个成员才能够签到
			MobclickAgent.onEvent(this, "signInButton");
			Bundle bundle = null;
			Intent intent = null;
			CircleMemberMessage referenceMember = null;
			if (mapFragment != null) {
				referenceMember = mapFragment.getFirstMember();
			}
			if (referenceMember == null) {
				ToastUtils.showToast(this, "当前圈无成员，无法签到，请添加成员", (String) "s");
				return;
			} else {
				String userId = currentUser.getUser_id();
				String circleId = currentCircleId;
				String nickName = currentUser.getNick_name();
				String address = null;
				if (referenceMember.getCircleMemberVO() != null
						&& referenceMember.getCircleMemberVO().getLast_pos() != null) {
					address = referenceMember.getCircleMemberVO().getLast_pos()
							.trim();
				}

				double lat = referenceMember.getCircleMemberVO()
						.getLast_latitude();
				double longitude = referenceMember.getCircleMemberVO()
						.getLast_longitude();
				String updateTime = referenceMember.getCircleMemberVO()
						.getUpdate_time();
				if (!((lat != 0 || longitude != 0) && address != null)) {
					ToastUtils.showToast(this, "无法获取当前用户的地理位置，请稍后重试",
							(String) "s");
					return;
				}
				CircleDao mCircleDao = InstanceFactory
						.createInstance(CircleDao.class);
				CircleVo circleVo = mCircleDao.findById(circleId);
				String circleName = circleVo.getCircle_name();

				bundle = new Bundle();
				bundle.putString("circle_id", circleId);
				bundle.putString("circle_name", circleName);
				bundle.putString("nick_name", nickName);
				bundle.putDouble("longitude", longitude);
				bundle.putDouble("latitude", lat);
				bundle.putDouble("height", 0.0D);
				bundle.putString("address", address);
				bundle.putString("update_time", updateTime);
				intent = new Intent(this, CheckInActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.info(logTag, "onActivityResult requestCode = " + requestCode);
		switch (requestCode) {
		case 4:
			if (data != null && mapFragment != null) {
				switchTab(tabLocation, null);
				String wayPointId = data.getStringExtra("way_point_id");
				String circleId = data.getStringExtra("circle_id");
				mapFragment.onWayPointAdded(wayPointId, circleId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_frames_activity);
		requestQueue = Volley.newRequestQueue(this);
		KidWatchApplication.getInstance().setMainFrame(this);
		LogUtils.info(logTag, "MainFramesActivity.java onCreate begin");
		refreshCurrentUser();

		// Register broadcast receiver

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.priraro.mangoplus.circleInfoChange");
		intentFilter.addAction("com.priraro.mangoplus.agreeInviteAddCircle");
		intentFilter.addAction("com.priraro.mangoplus.showWayPoint");
		intentFilter.addAction("com.priraro.mangoplus.messageCenterChange");
		intentFilter.addAction("com.priraro.mangoplus.DeleteAllCircles");
		intentFilter.addAction("com.priraro.mangoplus.IM");
		intentFilter.addAction("com.priraro.mangoplus.CreateParentCircle");
		intentFilter.addAction("com.priraro.mangoplus.IMActivity.Destory");
		intentFilter.addAction("com.priraro.mangoplus.circlePersonInfoChange");
		KidWatchApplication.getBroadcastManager().registerReceiver(
				broadcastReceiver, intentFilter);

		registerUnreadObserver();
		registerReadObserver();
		registerAddCircleObserver();
		currentTab = -1;

		bindTabViews();
		bindCircleViews();

		PreferenceHelper.getInstance().put(this, "",
				"imactivity_foreground_id");
		openIMActivity();
		fragmentManager = getFragmentManager();
		refreshListCircles2();
		initCurrentCircleId(null);
		PreferenceHelper.getInstance().put(this, "no",
				"click_exit");
		refreshNewsUnreadVisibility();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromTag = bundle.getString("frome");
			if (fromTag != null && "BuildTempCircle".equals(fromTag)) {
				switchTab(tabNews, null);
			}
		}
		if (currentTab != tabNews) {
			switchTab(tabLocation, null);
		}
		AppUtils.startSocket(this);
		AppUtils.bindLocationService(this, serviceConnection);

		if (currentCircleId != null) {
			handleRegisterInviteNotify();
		} else {
			Message message = uiHandler.obtainMessage();
			message.what = 2;
			uiHandler.sendMessageDelayed(message, 5000L);
		}
		// handle notification intent
		handleNotificationIntent(getIntent());
		LogUtils.info("xixi", "MainFramesActivity.java notifyChange mainframe");
		AppUtils.getInstance().notifyDataChanged(getApplicationContext(),
				"mainframe");
		int updateTag = PreferenceHelper.getInstance().getInt(this,
				"if_update_now", -1);
		if (updateTag == 1) {
			checkUpdate();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug(logTag, "onDestroy");
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		KidWatchApplication.getBroadcastManager().unregisterReceiver(
				broadcastReceiver);
		if (unreadObserver != null) {
			getContentResolver().unregisterContentObserver(unreadObserver);
		}
		if (readObserver != null) {
			getContentResolver().unregisterContentObserver(readObserver);
		}
		if (addCircleObserver != null) {
			getContentResolver().unregisterContentObserver(addCircleObserver);
		}
		KidWatchApplication.getInstance().setMainFrame(null);
		AppUtils.unbindLocationService(this, serviceConnection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onCircleSelected(position);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.debug(logTag, "onNewIntent");
		String action = intent.getAction();
		LogUtils.debug(logTag, "action : " + action);
		// handle notification intent
		handleNotificationIntent(intent);

		if (intent != null) {
			int key = intent.getIntExtra("key_type", 0);
			if (key == 6) {
				String circleId = intent
						.getStringExtra("key_circle_id");
				String wayPointId = intent
						.getStringExtra("key_way_point");
				showWayPoint(circleId, wayPointId);
			}
			LogUtils.info(
					logTag,
					"onNewIntent:key="
							+ key);
		}
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String addCircleType = (String) bundle
						.getString("scan_add_circle_add_type");
				String circleId = (String) bundle
						.getString("circle_id");
				if ("scan_add_circle_add_type"
						.equals(addCircleType)) {
					if (circleId != null) {
						CircleDao mCircleDao = InstanceFactory
								.createInstance(CircleDao.class);
						CircleVo circleVo = mCircleDao.findById(circleId);
						if (circleVo != null) {

							PreferenceHelper.getInstance().put(
									getApplicationContext(), circleId,
									"currentCircleId");
							KidWatchApplication.getInstance().setHomeIp(
									circleId);

							currentCircleId = circleId;
							currentCircleIndex = 0;
							circleNameText.setText(circleVo.getCircle_name());
							refreshListCircles2();
							initCurrentCircleId(circleId);
							addSelfAsCircleMember(circleVo);
							changeCircle(circleId);
							BroadcastUtils
									.sendBroadcast2(
											getApplicationContext(),
											"com.priraro.mangoplus.CreateParentCircle");
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(logTag, "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		LogUtils.debug(logTag, "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		requestLocationData();
		int loginOut = PreferenceHelper.getInstance().getInt(this,
				"login_out", 1);// 1为已经登陆，0为退出
		if (loginOut == 0) {
			finishAll();
			startActivity(new Intent(this, LogInActivity.class));
			PreferenceHelper.getInstance().put(this, Integer.valueOf(1),
					"login_out");
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		LogUtils.debug(logTag, "onStop");

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtils.info(logTag, "MainFramesActivity.java onTrimMemory begin");
	}

	private void handleNotificationIntent(Intent myIntent) {
		LogUtils.debug(logTag, "clickNotificationIM");
		if (myIntent != null) {
			String myAction = myIntent.getAction();
			LogUtils.debug(logTag, "clickNotificationIM action : " + myAction);
			if ("ACTION_START_FROM_SERVICE_NOTIFICATION"
					.equals(myAction)) {
				String listenerId = myIntent.getStringExtra("KEY_NOTIFICATION_LISTENER_ID");//其实是circle ID
				if (!TextUtils.isEmpty(listenerId)) {
					CircleDao circleDao = InstanceFactory
							.createInstance(CircleDao.class);
					CircleVo circleVo = circleDao.findById(listenerId);
					if (circleVo != null) {
						String parentId = circleVo.getParent_id();
						if (!(TextUtils.isEmpty(parentId))
								&& !(listenerId.equals(parentId))) {
							// 单聊圈
							LogUtils.debug(
									logTag,
									"onNewIntent 非主聊天圈，单聊圈 parent_id = "
											+ parentId + ", listenerId = "
											+ listenerId);
							if (currentCircleId.equals(parentId)) {
								LogUtils.debug(logTag,
										"onNewIntent 当前主圈下的单聊圈");
								startSingleChat(listenerId,
										getCircleDisplayName(circleVo),
										parentId);	
							} else {
								LogUtils.debug(logTag,
										"onNewIntent 非当前主圈下的单聊圈");
								startSingleChat(listenerId,
										getCircleDisplayName(circleVo),
										parentId);
								
								changeCircle(parentId);
							}
						} else {
							LogUtils.debug(logTag, "onNewIntent 主聊天圈");
							if (listenerId.equals(currentCircleId)) {
								LogUtils.debug(logTag,
										"onNewIntent 当前主圈就是当前的主聊天圈");
								startSingleChat(listenerId,
										circleVo.getCircle_name(), listenerId);
							} else {
								LogUtils.debug(logTag,
										"onNewIntent 当前的主圈不是当前的聊天圈");
								// 首先切换到当前的主圈，再启动单聊界面
								changeCircle(listenerId);
								startSingleChat(listenerId,
										circleVo.getCircle_name(), listenerId);
							}
						}
					}
				}
			}
		}
	}

	private String getCircleDisplayName(CircleVo circleVo) {
		String userId = PreferenceHelper.getInstance().getStringOrEmpty(this,
				"user_id");
		if (TextUtils.isEmpty(userId)) {
			userId = KidWatchApplication.getInstance().getUserIdString();
			PreferenceHelper.getInstance().put(this, userId,
					"user_id");
		}
		
		String userIdSuffix = "+"+userId;
		String userIdPrefix = userId+"+";
		
		/**
		 * 获取单聊圈显示名字：去掉单聊标识里当前用户的id，显示另一方用户的名字；
		 * 其他，显示数据库里存储的名字
		 */
		String displayName = "";
		if(circleVo.getCircle_id().equals(currentCircleId)){
			displayName = circleVo.getCircle_name();
		}else{
			String singleChatFlag = circleVo.getSingle_chat_flag();
			if(singleChatFlag.contains(userIdPrefix)){
				displayName = singleChatFlag.replace(userIdPrefix, "");
			}
			
			if(singleChatFlag.contains(userIdSuffix)){
				displayName = singleChatFlag.replace(userIdSuffix, "");
			}
			
			UserDao userDao = InstanceFactory.createInstance(UserDao.class);
			UserVo userVo = userDao.findByUserId(displayName);
			if(userVo != null){
				displayName = userVo.getNick_name();
			}else{
				displayName = circleVo.getCircle_name();
			}
		}
		return displayName;
	}

}
