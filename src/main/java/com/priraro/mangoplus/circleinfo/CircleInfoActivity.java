/*
 * Shows one circle's members in a list and keeps that list current. onCreate reads circle_id from
 * the intent, loads the user and circle from the local database, fills the member list with the
 * creator first, and registers a local broadcast receiver that reloads on circle, membership or
 * member-profile changes. Removing a member goes through a confirm dialog, a delete request to the
 * server and local cleanup helpers. Leaving the circle posts a request whose type depends on
 * whether the user is the creator. Results from the scan and edit screens reload the data and set
 * this activity's own result for its caller.
 */
package com.priraro.mangoplus.circleinfo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.needlogin.DeleteCircleMemberReq;
import com.priraro.mangoplus.beans.http.needlogin.DeleteCircleReq;
import com.priraro.mangoplus.beans.http.needlogin.QuitCircleReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.location.LocationUtils;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.scan.ScanningInfoNumberActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.LitePalApplication;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class CircleInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * user and circle are replaced together by loadCircleInfo. isCreator is computed only once, in
     * onCreate, and later reloads don't update it.
     */
    UserVo user;
    CircleVo circle;
    String circleId;
    protected MemberGridAdapter adapter;
    boolean isCreator;

    /**
     * Shared list that refreshMemberList reloads in place and reorders, and that
     * startFriendSpaceActivityNoPassword indexes into. onCreate creates it before the first
     * refresh.
     */
    protected List<CircleMemberMessage> members;

    private RequestQueue requestQueue;

    /**
     * Public static counter that each onCreate resets to 0. Nothing else in this class reads or
     * writes it.
     */
    public static int initCount = 0;

    /**
     * Receives broadcasts through the application's broadcast manager while the activity lives:
     * onCreate registers it last and onDestroy unregisters it. Each action is filtered so that
     * only changes concerning this circle, or someone listed in it, trigger a reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.priraro.mangoplus.circleInfoChange".equals(action)) {
                String circleId = intent.getStringExtra("circle_id");
                // The circle_id extra must match this screen's circle; a change to any other
                // circle is ignored. The reload replaces user and circle before the list is
                // redrawn.
                if (circleId.equals(CircleInfoActivity.this.circleId)) {
                    loadCircleInfo();
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.priraro.mangoplus.circleMemberChange".equals(action)) {
                String circleId = intent.getStringExtra("circle_id");
                if (!circleId.equals(CircleInfoActivity.this.circleId)) {
                    return;
                }
                refreshMemberList();
            } else if ("com.priraro.mangoplus.circlePersonInfoChange".equals(action)) {
                String otherId = intent.getStringExtra("number_id");
                // A profile change reloads the list only when the number_id extra belongs to
                // someone currently in members.
                if (AppUtils.getInstance().containsMember(members, otherId)) {
                    refreshMemberList();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCount = 0;
        requestQueue = Volley.newRequestQueue(this);
        circleId = getIntent().getStringExtra("circle_id");
        // Order matters here: circleId must be read before loadCircleInfo, and loadCircleInfo must
        // run before isCreator is computed, because it fills user and circle.
        loadCircleInfo();
        isCreator = user.getUser_id().equals(circle.getCreator());

        setContentView(R.layout.circle_info);
        findViewById(R.id.back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(this.getString(R.string.circle_info));
        // members and adapter must both exist before refreshMemberList, which fills the list and
        // then notifies the adapter.
        members = new ArrayList();

        ListView gridView = (ListView) findViewById(R.id.circle_info_grid_numbers);
        adapter = new MemberGridAdapter(this);
        gridView.setAdapter(adapter);

        refreshMemberList();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.priraro.mangoplus.circleInfoChange");
        filter.addAction("com.priraro.mangoplus.circleMemberChange");
        filter.addAction("com.priraro.mangoplus.circlePersonInfoChange");
        // Registering last means every receiver callback finds members and adapter already set up.
        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown mirrors onCreate: the image loader is shut down, the receiver is removed, and
        // the queue created in onCreate is stopped.
        ImageLoader2.getInstance(this).shutdown();
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

	/**
	 * Opens the map view for the member at members.get(index + pos); for example, index 3 and pos
	 * 1 show the fifth entry. The caller's own membership row for this circle supplies the source
	 * point from its last latitude and longitude. Nothing opens if either the tapped entry or the
	 * caller has no membership record.
	 */
	void startFriendSpaceActivityNoPassword(int index, int pos) {
        CircleMemberMessage uimMessage = (CircleMemberMessage) members.get(index + pos);
		CircleMemberVo memberVO = uimMessage.getCircleMemberVO();
        CircleMemberVo vo = InstanceFactory.createInstance(CircleMemberDao.class)
				.findByMemberAndCircle(user.getUser_id(), circleId);

		if(memberVO != null && vo !=null){
			LatLng sourceLatlng = new LatLng(vo.getLast_latitude(),vo.getLast_longitude());
		    LocationUtils.openMemberLocation(sourceLatlng, memberVO, this);
		}
	}

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * RESULT_TO_SCAN is used for the screen opened after a USER QR code.
     */
    private static final int RESULT_SCANNIN_GREQUEST_CODE = 2;
    private static final int RESULT_MODIFY_INFO = 4;
    private static final int RESULT_TO_SCAN = 8;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_MODIFY_INFO:
                LogUtils.info("devtag", "CircleInfoActivity.java case RESULT_MODIFY_INFO");
                // A null data intent skips both the reload and setResult. Otherwise the result
                // carries change=circle_info with the circle's id and its current name.
                if (data != null) {
                    loadCircleInfo();
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("change", "circle_info");
                    intent.putExtra("circle_id", circle.getCircle_id());
                    intent.putExtra("circle_name", circle.getCircle_name());
                    setResult(RESULT_OK, intent);
                }
                break;
            case RESULT_SCANNIN_GREQUEST_CODE:
                LogUtils.info("devtag", "CircleInfoActivity.java case RESULT_SCANNIN_GREQUEST_CODE");
                // Only RESULT_OK is handled; any other result code falls through to break.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String qrcode = bundle.getString("result");
                    // QR code is missing
                    if (qrcode == null) {
                        ToastUtils.showToast(this, getString(R.string.scan_fail), "l");
                        break;
                    }
                    // The code is split on underscores, and its second token picks the type,
                    // compared ignoring case. "abc_USER_1" gives "USER" and opens
                    // ScanningInfoNumberActivity. "abc" has only one token and is rejected as
                    // invalid, as are CIRCLE codes and any other type.
                    String[] qrcodes = qrcode.split("_");
                    if (qrcodes.length < 2) {
                        ToastUtils.showToast(this, getString(R.string.invalid_er), "l");
                        break;
                    }
                    String qrcodeType = qrcodes[1];
                    if ("CIRCLE".equalsIgnoreCase(qrcodeType)) {
                        ToastUtils.showToast(this, getString(R.string.invalid_er), "l");
                    } else if ("USER".equalsIgnoreCase(qrcodeType)) {
                    	Intent i = new Intent(this, ScanningInfoNumberActivity.class);
                        // The whole scanned string, not just one token, is passed as user_id.
                        i.putExtra("user_id", qrcode);
                        i.putExtra("circle_id", circleId);
                        startActivityForResult(i, RESULT_TO_SCAN);
                    } else {
                        ToastUtils.showToast(this, getString(R.string.invalid_er), "l");
                    }
                }
                break;
            case RESULT_TO_SCAN:
                LogUtils.info("devtag", "CircleInfoActivity.java case RESULT_TO_SCAN");
                // Reloads both the circle and its members, then reports change=circle_number with
                // the circle name. No circle_id is included.
                if (data != null) {
                    loadCircleInfo();
                    refreshMemberList();
                    Intent intent = new Intent();
                    intent.putExtra("change", "circle_number");
                    intent.putExtra("circle_name", circle.getCircle_name());
                    setResult(RESULT_OK, intent);
                }
                break;

        }
        // super runs for every request code, including codes this switch doesn't handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After memberId was removed, deletes the local single chat circle between the current user
     * and memberId, under the current circle, if one exists.
     */
    void updateLocalInvited(String memberId) {
        String creator_id = AppUtils.getInstance().getUserId(this);
        // The parent circle used here is the app's current circle from AppUtils, not this screen's
        // circleId.
        String circle_id = AppUtils.getInstance().getCurrentCircleId(this);
        // a single chat circle is keyed by both user ids, the smaller one first
        if (creator_id.compareTo(memberId) > 0) {
            // Example: creator "b7" and member "a3" give "b7".compareTo("a3") > 0, so the key is
            // "a3+b7". The reverse pairing yields the same key. The order is lexicographic String
            // order, so "10" sorts before "9".
            memberId = memberId + "+" + creator_id;
        }else {
        	memberId = creator_id + "+" + memberId;
        }
        CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
        CircleVo circleVo = dao.findBySingleChatAndParent(memberId, circle_id);
        if(circleVo != null) {
        	dao.deleteById(circleVo.getCircle_id());//数据库删除
        }
    }

    /**
     * The positive button hands memberId and memberType to ConfirmClickListener. This method only
     * builds and shows the dialog; it deletes nothing itself.
     */
    void alertDeleteMember(String memberId, String memberType) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, 3);
        dlg.setMessage(getString(R.string.confirm_delete_circle_number));
        dlg.setPositiveButton(getString(R.string.ok), new ConfirmClickListener(this, memberId, memberType));
        dlg.setNegativeButton(getString(R.string.cancel), new NoOpDialogClickListener(this));
        dlg.create().show();
    }

    /**
     * Reorders the list in place so the circle's creator, read from the local CircleDao, comes
     * first. Nothing changes when the circle row or its creator is missing, or when the creator
     * isn't listed. The search stops at the first matching member_id, and that entry is removed
     * and reinserted at index 0, so [A, B, C] with creator C becomes [C, A, B].
     */
    private void moveCreatorToTop(String circleId, List members) {
        CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
        CircleVo vo = dao.findById(circleId);
        String creator = null;
        if (vo != null) {
        	creator = vo.getCreator();
        }

        if (creator != null) {
            Iterator it = members.iterator();
            boolean exist = false;
            CircleMemberMessage circleMemberMessage = null;
            while (it.hasNext()) {
                circleMemberMessage = (CircleMemberMessage) it.next();
                if (creator.equals(circleMemberMessage.getCircleMemberVO().getMember_id())) {
                    exist = true;
                    break;
                }
            }
            // exist keeps the last entry visited from being moved when no member matched.
            if (exist) {
                if (members.remove(circleMemberMessage)) {
                    members.add(0, circleMemberMessage);
                }
            }
        }
    }

    /**
     * Deletes every housework entry of the circle, then broadcasts "notify_housework" through
     * AppUtils using the application context.
     */
    void onCircleDissolved(String circleId) {
        InstanceFactory.createInstance(HouseworkDao.class).deleteByCircle(circleId);
        AppUtils.getInstance().notifyDataChanged(LitePalApplication.getContext(), "notify_housework");
    }

    /**
     * Shows a progress dialog, then posts a delete request naming a single target member of this
     * circle. The dialog and memberId go to DeleteNumberListener, and the dialog goes to
     * DeleteNumberErrorListener. No local rows are touched here; updateLocalMember and
     * updateLocalInvited handle that.
     */
    final void removeMember(final String memberId, String memberType) {
        final CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        dialog.show();
        List<String> targetMembers = new ArrayList<String>();
        targetMembers.add(memberId);
        DeleteCircleMemberReq req = new DeleteCircleMemberReq();
        req.user_id = req.getUserId(this);
        req.token = req.getToken(this);
        req.circle_id = circleId;
        req.target_members = targetMembers;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(req.getUrlPath(), req.toJson(),
                new DeleteNumberListener(this, memberId, dialog), new DeleteNumberErrorListener(this, dialog));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Removes only the membership row linking memberId to circleId; rows for that member in other
     * circles stay.
     */
    final void updateLocalMember(String circleId, String memberId) {
        CircleMemberDao dao = InstanceFactory.createInstance(CircleMemberDao.class);
        dao.deleteByMemberAndCircle(memberId, circleId);
    }

    /**
     * Posts a request to leave this circle. The creator sends a DeleteCircleReq and anyone else a
     * QuitCircleReq, both carrying the user id, token and circle id of the loaded user and circle.
     * Both cases share DeleteCircleListener and DeleteCircleErrorListener.
     */
    final void fetchCircleMembers() {
        final CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        // Showing is skipped while the activity is finishing, but the dialog is still handed to
        // both listeners.
        if ((this != null) && (!isFinishing())) {
            dialog.show();
        }
        String path = null;
        String body = null;
        if (isCreator) {
        	DeleteCircleReq creatorReq = new DeleteCircleReq();
            creatorReq.user_id = user.getUser_id();
            creatorReq.token = creatorReq.getToken(this);
            creatorReq.circle_id = circle.getCircle_id();
            path = creatorReq.getUrlPath();
            body = creatorReq.toJson();
        } else {
        	QuitCircleReq req = new QuitCircleReq();
        	req.user_id = user.getUser_id();
            req.token = req.getToken(this);
            req.circle_id = circle.getCircle_id();
            path = req.getUrlPath();
            body = req.toJson();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(path, body, new DeleteCircleListener(this, dialog),
                new DeleteCircleErrorListener(this, dialog));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Removes only the housework that otherId created in this circle, then broadcasts the same
     * notice as onCircleDissolved.
     */
    void updateHousework(String otherId, String circle_id) {
        InstanceFactory.createInstance(HouseworkDao.class).deleteByCreatorAndCircle(otherId, circle_id);
        AppUtils.getInstance().notifyDataChanged(LitePalApplication.getContext(), "notify_housework");
    }

	/**
	 * Starts activity c, not for a result, with a single string extra stored under the key id.
	 */
	final void startActivityWithExtra(Class c, String id, String string) {
        Intent intent = new Intent(this, c);
        Bundle bundle = new Bundle();
        bundle.putString(id, string);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reloads user and circle from the local database. An empty or null circleId makes circle fall
     * back to the app's current circle, but the circleId field itself is left as it was.
     */
    protected void loadCircleInfo() {
        String userId = AppUtils.getInstance().getUserId(this);
        user = InstanceFactory.createInstance(UserDao.class).findByUserId(userId);
		if (!TextUtils.isEmpty(circleId)) {
			circle = InstanceFactory.createInstance(CircleDao.class)
					.findById(circleId);
		} else {
			String currentCircleId = AppUtils.getInstance().getCurrentCircleId(
					this);
			circle = InstanceFactory.createInstance(CircleDao.class)
					.findById(currentCircleId);
		}

    }

    /**
     * Reload order: members are loaded from the database for circleId, the creator is moved to the
     * front, and then the adapter redraws. It relies on members and adapter from onCreate.
     */
    protected void refreshMemberList() {
        DbService.loadCircleMembers(members, circleId);
        moveCreatorToTop(circleId, members);
        adapter.notifyDataSetChanged();
    }

}
