/*
 * onCreate builds the screen from the three extras and pre-fills the input with the current name.
 * The confirm button runs modifyName, which checks the input and then posts an UpdateCircleInfoReq
 * through the activity's Volley queue. The request carries the new name, the member's token and
 * the circle's locally stored description. The listener and the error listener both receive the
 * progress dialog shown just before the request is queued. The queue lives as long as the screen
 * and is stopped in onDestroy.
 */
package com.priraro.mangoplus.familychat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.UpdateCircleInfoReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * Renames a chat circle. Extras: "circle_name", "circle_id" and "member_id" (the user). On
 * success ChatCircleRenameListener stores the name and returns it under "new_name" with result
 * code 4; back returns 4 without data.
 */
public class ChatCircleModifyName extends BaseActivity implements View.OnClickListener {
	String circleId;
	/**
	 * Compared with the trimmed input; a missing extra leaves it null, so any non-empty name
	 * counts as a change.
	 */
	private String originalName;
	private String memberId;
	private ClearEditText nameInput;
	private RequestQueue requestQueue;

	/**
	 * An empty name is refused, an unchanged one just closes, and without network nothing is sent.
	 */
	private void modifyName() {
		// Trimming first makes a name of only spaces count as empty, and makes " Home " count as
		// unchanged against an original "Home".
		String newName = nameInput.getText().toString().trim();
		if ("".equals(newName)) {
			ToastUtils.showToast(this, "圈名字不能为空", "s");
			nameInput.shake();
		} else if (newName.equals(originalName)) {
			// No setResult here, so the caller gets the default RESULT_CANCELED, not 4.
			finish();
		} else if (AppUtils.getInstance().isNetworkUnavailable(this)) {
			ToastUtils.showToast(this, getString(R.string.no_net_no_load), "s");
		} else {
			CircleProgressDialog dialog = new CircleProgressDialog(this)
					.setProgressLayout(R.drawable.refresh_normal);
			dialog.show();
			UpdateCircleInfoReq request = new UpdateCircleInfoReq();
			request.user_id = memberId;
			request.token = request.getToken(this);
			request.circle_id = circleId;
			request.circle_name = newName;
			// The description is sent back unchanged.
			CircleVo circle = InstanceFactory.createInstance(CircleDao.class).findById(circleId);
			// A circle missing from the local database sends a null description.
			request.description = (circle != null) ? circle.getDescription() : null;
			JsonObjectRequest jsonRequest = new JsonObjectRequest(request.getUrlPath(), request.toJson(),
					new ChatCircleRenameListener(this, newName, dialog),
					new ChatCircleRenameErrorListener(this, dialog));
			// Queued asynchronously; the method returns at once with the dialog still showing.
			requestQueue.add(jsonRequest);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			modifyName();
			break;
		case R.id.left:
			setResult(4);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		originalName = getIntent().getStringExtra("circle_name");
		circleId = getIntent().getStringExtra("circle_id");
		memberId = getIntent().getStringExtra("member_id");
		requestQueue = Volley.newRequestQueue(this);

		setContentView(R.layout.circle_info_modefy_name);
		findViewById(R.id.left).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("聊天圈名称");
		TextView confirmButton = (TextView) findViewById(R.id.right_text);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		nameInput = (ClearEditText) findViewById(R.id.modefy_name);
		nameInput.setText(originalName);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue created in onCreate before the activity itself is torn down.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
