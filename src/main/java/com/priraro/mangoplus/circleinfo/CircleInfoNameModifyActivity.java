/*
 * Edits a circle's name. onCreate reads the current name, circle, member id, member type and
 * description from the intent and looks up the circle's creator locally. Tapping the confirm text
 * validates the new name and posts an update request, and the listeners for that request close the
 * progress dialog. The success listener also saves the change locally and finishes. The back
 * button finishes with result code 4 and no data.
 */
package com.priraro.mangoplus.circleinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.UpdateCircleInfoReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class CircleInfoNameModifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirmButton;
    private ImageView leftButton;
    private TextView titleView;
    private ClearEditText nameInput;
    /**
     * The name from the intent, compared with the trimmed input so that an unchanged name sends no
     * request.
     */
    private String originalName;
    private String circleId;
    private String memberId;
    private String memberType;
    private String creatorId;
    private RequestQueue requestQueue;
    /**
     * Sent back unchanged along with the new name, so the update keeps the existing description.
     */
    private String description;

    /**
     * Checks run in order. Empty input shows a toast and shakes the field, and an unchanged name
     * simply finishes. No network, or a caller who isn't the circle's creator, shows a toast and
     * keeps the screen open. Example: original "Home" and input "  Home " trims to "Home" and
     * finishes without a request.
     */
    private void modefyName() {
        String newName = nameInput.getText().toString().trim();// 获取到输入新名称
        if (newName == null || "".equals(newName)) {
        	ToastUtils.showToast(this, "圈名字不能为空", "s");
            nameInput.shake();
        } else {
            if (originalName.equals(newName)) {
                finish();
            } else {
            	if(AppUtils.getInstance().isNetworkUnavailable(this)) {
            		ToastUtils.showToast(this, getString(R.string.no_net_no_load), "s");
            		return;
            	}
                // creatorId comes from the local circle row, read once in onCreate.
                if (!creatorId.equals(AppUtils.getInstance().getUserId(this))) {
                	ToastUtils.showToast(this, "非创建者不能修改圈名", "s");
                	return;
                }

                // 当前设备连接网络
                final CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
                dialog.show();
                // 更新参数
                UpdateCircleInfoReq request = new UpdateCircleInfoReq();
                // The user id sent is the member_id extra, while the creator check above uses
                // AppUtils' logged-in user id.
                request.user_id = memberId;
                request.token = request.getToken(this);
                request.circle_id = circleId;
                request.circle_name = newName;
                request.description = description;
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(request.getUrlPath(), request.toJson(),
                        new NameModifyResponseListener(this, request, newName, dialog), new NameModifyErrorListener(this, dialog));
                requestQueue.add(jsObjRequest);
            
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
            	modefyName();
                break;
            case R.id.left:
            	// Uses the same code 4 as the success path, but with no data intent.
            	setResult(4);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalName = getIntent().getStringExtra("circle_name");
        circleId = getIntent().getStringExtra("circle_id");
        memberId = getIntent().getStringExtra("member_id");
        memberType = getIntent().getStringExtra("member_type");
        description = getIntent().getStringExtra("description");
        requestQueue = Volley.newRequestQueue(this);
        // Looked up from the local database before the layout is set. modefyName compares it with
        // the logged-in user.
        creatorId = InstanceFactory.createInstance(CircleDao.class).findCreator(circleId);

        setContentView(R.layout.circle_info_modefy_name);
        leftButton = (ImageView) findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("家庭圈名称");
        confirmButton = (TextView) findViewById(R.id.right_text);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        nameInput = (ClearEditText) findViewById(R.id.modefy_name);
        nameInput.setText(originalName);
    }

    @Override
    protected void onDestroy() {
        // The queue belongs to this screen and exists only for its update request, so it is
        // stopped before super.onDestroy.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
