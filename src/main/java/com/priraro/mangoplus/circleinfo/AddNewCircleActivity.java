/*
 * Screen for creating a new family circle: the user types a name and taps the right-hand text, and
 * the name is checked, the network is checked, and a CreateCircleReq is posted. The signed-in user
 * is loaded in onCreate from the "user_id" preference and supplies the request's user_id. One
 * Volley queue is created in onCreate, used for the create request, and stopped in onDestroy. A
 * progress dialog is shown per request and handed to both the success and error listeners.
 */
package com.priraro.mangoplus.circleinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class AddNewCircleActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = AddNewCircleActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView titleView;
    private TextView rightTextView;
    private EditText nameEditText;
    ImageView deleteNameIcon;
    UserVo currentUser;
    RequestQueue requestQueue;
    /**
     * 发送添加请求
     */
    private void sendCreateRequest(CreateCircleReq createCircleReq){
        // A new dialog is built for each request, so repeated taps each show their own dialog.
        final CircleProgressDialog circleProgressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        circleProgressDialog.show();
        // The request posts the JSON from toJson to getUrlPath. The success listener also receives
        // the request object itself, along with this activity and the dialog.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(createCircleReq.getUrlPath(),createCircleReq.toJson(),new CreateCircleResponseListener(this,createCircleReq,circleProgressDialog),new AddCircleErrorListener(this,circleProgressDialog));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The name is trimmed first, so a whitespace-only entry such as "   " becomes "" and gets the
     * empty-name toast instead of being sent.
     */
    private void createCircle(){
        String nameString  = nameEditText.getText().toString().trim();
        if(nameString!=null && !"".equals(nameString)){
            // With no network, nothing is built or sent and the user stays on the screen with the
            // typed name intact.
            if(AppUtils.getInstance().isNetworkUnavailable(this)){
                ToastUtils.showToast(this,getString(R.string.no_net_no_load),"s");
                return;
            }else{
                final CreateCircleReq createCircleReq = new CreateCircleReq();
                // This relies on currentUser, loaded in onCreate, being non-null when the button
                // is tapped.
                createCircleReq.user_id = currentUser.getUser_id();
                createCircleReq.token = createCircleReq.getToken(this);
                createCircleReq.circle_name = nameString;
                // Every circle created from this screen is sent with the fixed type "FAMILY".
                createCircleReq.circle_type = "FAMILY";
                sendCreateRequest(createCircleReq);

            }
        }else{
            ToastUtils.showToast(this,getString(R.string.circle_name_not_null),"s");
        }
    }
    @Override
    public void onClick(View view) {
        // Back closes the screen, the delete icon clears the name field, and the right text
        // submits.
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.delete_name:
                nameEditText.setText("");
                break;
            case R.id.right_text:
                createCircle();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_info_modefy_name);
        String currentUserId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        currentUser = InstanceFactory.createInstance(UserDao.class).findByUserId(currentUserId);
        backButton = (ImageView) findViewById(R.id.left);
        backButton.setOnClickListener(this);
        // The queue belongs to this activity and is stopped in onDestroy, so requests started here
        // do not outlive the screen's queue.
        requestQueue = Volley.newRequestQueue(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.add_new_circle));
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightTextView.setText(getString(R.string.ok));
        rightTextView.setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.modefy_name);
        deleteNameIcon = (ImageView) findViewById(R.id.delete_name);
        deleteNameIcon.setOnClickListener(this);
        // The watcher receives this activity, giving it access to the activity's fields such as
        // the delete icon.
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
