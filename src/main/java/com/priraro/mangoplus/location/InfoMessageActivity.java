/*
 * Shows one circle member's profile and position and offers actions on it. onCreate reads the
 * circle id, member id, address, time text and coordinates from the intent and builds a signed
 * share URL. It sets the layout, wires the views and fills them from the local user table only
 * when extractSuffixAfterUnderscore returns "USER" for the member id; otherwise no content view is
 * set and the view fields stay null. A receiver for member-location-update broadcasts refreshes
 * the position and distance text for this member. Clicks dispatch to dialing, contact saving,
 * sharing, the enlarged head picture, and opening or creating a single-chat circle through the
 * Volley queue created in onCreate and stopped in onDestroy.
 */
package com.priraro.mangoplus.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.common.hash.Hashing;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleWithMemberReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.familychat.BigHeaderShowerActivity;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.singlechat.SingleIMActivity;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.RoundedImageView;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.crud.DataSupport;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class InfoMessageActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView headIcon;
    private ImageView sharePositionView;
    /**
     * 性别图片
     */
    private ImageView sexIcon;
    /**
     * 姓名
     */
    private TextView nameView;
    /**
     * 手机号
     */
    private TextView phoneView;
    /**
     * 位置
     */
    private TextView positionView;
    /**
     * 距离，更新时间
     */
    private TextView distanceTimeView;
    /**
     * Parent circle of this page. It is used to look up the creator and the member row, and as
     * parent_id when finding or creating a single-chat circle.
     */
    String circleId;
    /**
     * Must be present in the intent: onCreate calls equals on it and the receiver compares against
     * it.
     */
    String memberId;
    /**
     * Only checked for emptiness, together with memberId, to decide whether initViews sets the
     * send button's visibility.
     */
    private String creatorId;
    private String address;
    private String timeMessage;
    String currentUserId;
    /**
     * Set from the user row in loadUserInfo. It stays null when no row is found, and the call
     * button then shows a toast.
     */
    private String tel;
    private Button wechatButton, sendButton;
    /**
     * Built from the intent coordinates, which default to 0 when absent; updateDistanceInfo
     * measures from the member's stored last position to this point.
     */
    private LatLng latLng;
    /**
     * Null when the member is not in the user table; sendMessage then does nothing.
     */
    private UserVo userVo;
    /**
     * True when the viewed member is the logged-in user. It hides the send button and drops the
     * distance from the time line.
     */
    private boolean isSelf;//判断是否是自己
    private double latitude, longitude;
    /**
     * Built once in onCreate from the intent values, so later position updates do not change what
     * is shared.
     */
    private String shareUrl;
    private RequestQueue requestQueue;

    /**
     * Pairs keys[i] with values[i] as string extras. values must be at least as long as keys; any
     * extra values are ignored.
     */
    final void startActivityWithExtras(Class cls, String[] keys, String[] values) {
        Intent intent = new Intent(this, cls);
        Bundle bundle = new Bundle();
        for (int i = 0; i < keys.length; i ++) {
            bundle.putString(keys[i], values[i]);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Ignores other actions and updates for other members, so only this page's member is
     * refreshed.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.priraro.mangoplus.SingleMemberLocationUpdate".equals(action)) {
                String extra_member_id = intent.getStringExtra("member_id");
                if (memberId.equals(extra_member_id)) {
                    updateDistanceInfo(extra_member_id);
                }
            }
        }
    };

    /**
     * 更新“距离，更新时间”信息
     * @param member_id
     */
    private void updateDistanceInfo(String member_id) {
        // The views are null when onCreate skipped the layout, and then nothing is updated.
        if (positionView != null && distanceTimeView != null) {
            CircleMemberMessage member = DbService.getCircleMember(circleId, member_id);
            if (member != null && member.getCircleMemberVO() != null) {
                // A null stored position keeps whatever text is already shown.
                if (member.getCircleMemberVO().getLast_pos() != null) {
                    positionView.setText(member.getCircleMemberVO().getLast_pos());
                }

                String time;
                // A null or empty stored time yields an empty time part instead of the formatted
                // update-time string.
                if (member.getCircleMemberVO().getLast_time() == null || "".equals(member.getCircleMemberVO().getLast_time())) {
                    time = "";
                } else {
                    time = String.format(getString(R.string.gather_update_time), AppUtils.getInstance().formatFootPrintTime(member.getCircleMemberVO().getLast_time()));
                }
                if (isSelf) {
                    distanceTimeView.setText(time);
                } else {
                    // Distance runs from the stored last position to latLng and is truncated to
                    // whole metres before formatting, so 1234.9 m becomes 1234. The text is the
                    // distance, a space, then the time part, so an empty time leaves a trailing
                    // space.
                    LatLng latLng1 = new LatLng(member.getCircleMemberVO().getLast_latitude(), member.getCircleMemberVO().getLast_longitude());
                    int distance = (int) AMapUtils.calculateLineDistance(latLng1, latLng);
                    String distanceStr = AppUtils.getInstance().formatDistance(this, distance);

                    distanceTimeView.setText(distanceStr + " " + time);
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then posts a CHAT circle request under the current circle with one
     * target member. The dialog, name, flag, target id and header URL go to the success listener;
     * the dialog also goes to the error listener.
     */
    private void createSingleChatCircle(String single_chat_flag, String target_user_id, String member_name, String hearder_pic_url_str) {
        CircleProgressDialog circleProgressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        circleProgressDialog.show();

        CreateCircleWithMemberReq req = new CreateCircleWithMemberReq();

        List<String> targets = new ArrayList<>();
        targets.add(target_user_id);

        req.user_id = req.getUserId(this);
        req.token = req.getToken(this);
        req.parent_id = circleId;
        // The new chat circle is sent with an empty name and a null description.
        req.circle_name = "";
        req.description = null;
        req.circle_type = "CHAT";
        req.single_chat_flag = single_chat_flag;
        req.target_members = targets;

        JsonObjectRequest request = new JsonObjectRequest(req.getUrlPath(), req.toJson(), new CreateSingleChatListener(this, member_name, single_chat_flag, circleProgressDialog, target_user_id, hearder_pic_url_str), new CreateSingleChatErrorListener(this, circleProgressDialog));

        requestQueue.add(request);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(getString(R.string.info_message));
        headIcon = (RoundedImageView) this.findViewById(R.id.head_icon);
        headIcon.setOnClickListener(this);
        sexIcon = (ImageView) this.findViewById(R.id.sex);
        nameView = (TextView) this.findViewById(R.id.name);
        phoneView = (TextView) this.findViewById(R.id.phone);
        positionView = (TextView) this.findViewById(R.id.position);
        distanceTimeView = (TextView) this.findViewById(R.id.distance_update_time);
        findViewById(R.id.call_phone).setOnClickListener(this);
        findViewById(R.id.save_phone).setOnClickListener(this);
        sharePositionView = (ImageView) this.findViewById(R.id.share_position);
        sharePositionView.setOnClickListener(this);
        wechatButton = (Button) this.findViewById(R.id.to_wechat);
        sendButton = (Button) this.findViewById(R.id.send_message);

        // When either id is empty, the send button keeps its layout visibility.
        if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(creatorId)) {
            if (isSelf) {
                sendButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
            }
        }

        wechatButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * With no user row, the head picture, name, sex icon and phone keep their layout defaults, but
     * the intent's address and time text are shown in all cases.
     */
    private void loadUserInfo() {
        userVo = InstanceFactory.createInstance(UserDao.class).findByUserId(memberId);
        if (userVo != null) {
            String header_url = userVo.getHeader_pic_url();
            ImageLoader2.getInstance(this).display(this, headIcon, header_url);
            nameView.setText(userVo.getNick_name());
            //设置性别图片
            if ("FEMALE".equals(userVo.getSex())) {
                sexIcon.setImageResource(R.drawable.woman_icon);
            } else {
                sexIcon.setImageResource(R.drawable.man_icon);
            }

            tel = userVo.getTel();
            // The phone view shows the formatted number, which is also what the contact intents
            // later copy.
            phoneView.setText(AppUtils.getInstance().formatMobileNumber(tel));
        }
        positionView.setText(address);
        distanceTimeView.setText(timeMessage);
    }

    /**
     * Reads the header URL from the user table again instead of from userVo, and opens nothing
     * when it is empty.
     */
    private void openHeaderPicture() {
        String imagePath = InstanceFactory.createInstance(UserDao.class).findHeaderPicUrl(memberId);
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(this, BigHeaderShowerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", imagePath);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Puts the lexicographically smaller id first, so both orders of the same pair give one flag.
     * With current "b_USER" and member "a_USER", compareTo is greater than 0, giving
     * "a_USER+b_USER". Equal ids take the else branch.
     */
    private void sendMessage() {
        //判断是否有对应的单聊圈
        String single_chat_flag = null;
        int compareResult = currentUserId.compareTo(memberId);
        LogUtils.info("lixi", "InfoMessageActivity.java onItemClick mUserId = " + currentUserId + ", otherId = " + memberId + ", compareTo = " + compareResult + ", mCurrentParentCircleId = " + circleId);
        if (compareResult > 0) {
            single_chat_flag = memberId + "+" + currentUserId;
        } else {
            single_chat_flag = currentUserId + "+" + memberId;
        }
        // The lookup is local and scoped to the current parent circle, so a chat under another
        // circle does not match.
        List<CircleVo> circle = DataSupport
                .where("single_chat_flag = ? and parent_id = ?", single_chat_flag, circleId)
                .find(CircleVo.class);
        // No match leads to a network request that creates the circle; a match opens the first one
        // found. Both branches need userVo and do nothing without it.
        if (circle.size() == 0) {//没有对应的单聊圈，需要创建
            if (userVo != null) {
                LogUtils.info("lixi", "InfoMessageActivity.java onItemClick 没有对应的单聊圈，创建一个 membger_id = " + memberId + ", mUserId = " + currentUserId + ", member_name = " + userVo.getNick_name());
                createSingleChatCircle(single_chat_flag, memberId, userVo.getNick_name(), userVo.getHeader_pic_url());
            }
        } else {//已经有单聊圈，跳转到该单聊圈
            if (userVo != null) {
                LogUtils.info("lixi", "InfoMessageActivity.java onItemClick circle.size() = " + circle.size() + ", single_flag = " + circle.get(0).getSingle_chat_flag() + ", mUserId = "
                        + currentUserId + ", positionUserId = " + memberId + ", circle_id = " + circle.get(0).getCircle_id() + ", size = " + circle.size());
                String[] keys = {"circle_id", "circle_name", "parent_id", "member_type"};
                String[] values = {circle.get(0).getCircle_id(), userVo.getNick_name(), circleId, "app"};
                startActivityWithExtras(SingleIMActivity.class, keys, values);
            }
        }
    }

    /**
     * The choice made in the dialog is handled by InfoMessageCallback, which holds this activity.
     */
    private void showSaveContactDialog() {
        CircleDialog dialog = new CircleDialog(this, R.style.create_circle_dialog, R.layout.save_contacts_layout);
        dialog.showAddChoiceDialog(new InfoMessageCallback(this));
    }

    /**
     * Opens the contacts app on a new contact prefilled with the displayed name and phone text.
     */
    final void insertContact() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, nameView.getText());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneView.getText());
        startActivity(intent);
    }

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing contact to
     * receive the same name and phone, or create a new one.
     */
    final void editContact() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, uri);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, nameView.getText());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneView.getText());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.head_icon:
                openHeaderPicture();
                break;
            case R.id.save_phone:
                MobclickAgent.onEvent(this,"saveMobilephoneNumber");
                showSaveContactDialog();
                break;
            case R.id.call_phone:
                // An empty or null number shows a toast instead of opening the dialer.
                if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(this, getString(R.string.phone_is_null), Toast.LENGTH_SHORT).show();
                } else {
                    Uri uri = Uri.parse("tel:" + tel);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);//ACTION_CALL--直接拨打
                    startActivity(intent);
                }
                break;
            case R.id.share_position:
                MobclickAgent.onEvent(this, "shareLocation");
                ShareUtils.getInstance().shareDialog(this,shareUrl);
                break;
            case R.id.send_message:
                sendMessage();
                break;
            case R.id.to_wechat:
                MobclickAgent.onEvent(this, "wechatMessageButton");
                ShareUtils.getInstance().wechatImage(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so createSingleChatCircle always has a queue.
        requestQueue = Volley.newRequestQueue(this);

        Intent intent = getIntent();
        circleId = intent.getStringExtra("circle_id");
        memberId = intent.getStringExtra("member_id");

        CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
        // Read here because initViews uses it to decide send-button handling.
        creatorId = circleDao.findCreator(circleId);//搜索成员，需要根据圈子是否是创建者的来判断是否有聊天功能

        address = intent.getStringExtra("address");
        timeMessage = intent.getStringExtra("time_message");

        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        latLng = new LatLng(latitude, longitude);
        // The query carries lon, lat, user_id, a sign and the URL-encoded address. The sign is the
        // hex MD5 of a fixed prefix, latitude, longitude, member id and a fixed suffix
        // concatenated in that order, with latitude before longitude, unlike the query. Doubles
        // enter both through Java's default string form, so 30.0 is written "30.0".
        shareUrl = AppUtils.getServerHost(KidWatchApplication.getAppContext()) +
                "/mp/locale" +
                "?lon=" + longitude +
                "&lat=" + latitude +
                "&user_id=" + memberId +
                "&sign=" + Hashing.md5().hashString("<SIGN_SALT_PREFIX>" + latitude + longitude + memberId + "<SIGN_SALT_SUFFIX>", StringTools.CharsetEnum.UTF_8).toString() +
                "&address=" + StringTools.encodeURIComponent(address, StringTools.CharsetEnum.UTF_8);

        // Must be set before isSelf and before any sendMessage, which compares against it.
        currentUserId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");

        // Computed before initViews, which reads it to show or hide the send button.
        isSelf = memberId.equals(currentUserId);

        // Only this branch sets a content view; for any other suffix the page has no layout and
        // all view fields stay null.
        if ("USER".equals(AppUtils.getInstance().extractSuffixAfterUnderscore(memberId))) {
            setContentView(R.layout.person_info_layout);
            initViews();
            loadUserInfo();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priraro.mangoplus.SingleMemberLocationUpdate");
        // Registered for the page's whole lifetime and unregistered in onDestroy.
        KidWatchApplication.getBroadcastManager().registerReceiver(locationReceiver, intentFilter);
        inForeground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KidWatchApplication.getBroadcastManager().unregisterReceiver(locationReceiver);
        requestQueue.stop();
        inForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume, so each start has a matching end.
        MobclickAgent.onPageEnd("circleMemberPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("circleMemberPage");
        MobclickAgent.onResume(this);
    }

    private static boolean inForeground = false;
}
