/*
 * Screen opened with a circle id. It fetches the circle's details to show, and its confirm button
 * joins that circle. onCreate reads the id from the intent and the current user from the local
 * database, builds the views and sends the info request. Confirm sends the join request through
 * the same requestCircle path. Both responses go to ScanCircleInfoListener, whose isScanJoin flag
 * tells which one arrived, and both failures go to ScanCircleInfoErrorListener.
 */
package com.priraro.mangoplus.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleInfoByIdReq;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByMemberApplyNoAnswerReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.NetworkImageView;
import org.bugaxx.volley.toolbox.Volley;

public class ScanningInfoCircleActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ScanningInfoCircleActivity.class.getSimpleName();

    private String circleId;
    private RequestQueue requestQueue;
    /**
     * Looked up by the user_id saved in preferences. requestCircle reads its id, so a user missing
     * from the database makes any request throw NullPointerException.
     */
    private UserVo user;

    /**
     * These views are package-visible so that ScanCircleInfoListener can write the name and the
     * member count.
     */
    TextView nameText;
    TextView memberCountText;
    private NetworkImageView circleHeadImage;

    /**
     * Sends the info lookup only (isScanAdd false), not the join.
     */
    private void showExitDialog(String circleId) {
        requestCircle(circleId, false);
    }

    // isScanAdd: true joins the circle, false only fetches its info
    private void requestCircle(String circleId, boolean isScanAdd) {
        // Both listeners receive this dialog and are the only code that dismisses it.
        final CircleProgressDialog loadingDialog = new CircleProgressDialog(this)
                .setProgressLayout(R.drawable.refresh_normal);
        loadingDialog.show();
        String urlPath;
        String jsonBody;
        // Both request types set the same three fields. Only the request class, and with it the
        // URL path, differs.
        if (isScanAdd) {
            JoinCircleByMemberApplyNoAnswerReq joinCircleInviteMember = new JoinCircleByMemberApplyNoAnswerReq();
            joinCircleInviteMember.user_id = user.getUser_id();
            joinCircleInviteMember.token = joinCircleInviteMember.getToken(this);
            joinCircleInviteMember.circle_id = circleId;
            urlPath = joinCircleInviteMember.getUrlPath();
            jsonBody = joinCircleInviteMember.toJson();
        } else {
            GetCircleInfoByIdReq findCircleInfo = new GetCircleInfoByIdReq();
            findCircleInfo.user_id = user.getUser_id();
            findCircleInfo.token = findCircleInfo.getToken(this);
            findCircleInfo.circle_id = circleId;
            urlPath = findCircleInfo.getUrlPath();
            jsonBody = findCircleInfo.toJson();
        }
        // The same flag goes to the success listener, so the response is parsed in the matching
        // shape.
        JsonObjectRequest req = new JsonObjectRequest(urlPath,
                jsonBody, new ScanCircleInfoListener(this, isScanAdd,
                loadingDialog), new ScanCircleInfoErrorListener(
                this, loadingDialog));
        this.requestQueue.add(req);
    }

    private void loadCircleDetail(String circleId) {
        requestCircle(circleId, true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // There is no break here, but control falls into default, which only breaks.
        case R.id.info_confirm:
            loadCircleDetail(this.circleId);
        default:
            break;
        }
        
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestQueue = Volley.newRequestQueue(this);
        circleId = getIntent().getStringExtra("circle_id");
        String userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        user = InstanceFactory.createInstance(UserDao.class).findByUserId(userId);

        setContentView(R.layout.scan_info);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info_confirm).setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.scan_circle_name);
        memberCountText = (TextView) findViewById(R.id.scan_circle_member_size);

        circleHeadImage = (NetworkImageView) findViewById(R.id.scan_add_circle_head);
        circleHeadImage.setDefaultImageResId(R.drawable.group_big_icon);
        // Fetched once the views exist, because the listener writes into nameText and
        // memberCountText.
        showExitDialog(circleId);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
