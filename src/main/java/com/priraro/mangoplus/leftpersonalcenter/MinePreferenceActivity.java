/*
 * Settings screen that shows the app version and whether an update is flagged, and opens the
 * update check, the user agreement page and the feedback screen. The update indicator comes from
 * the stored if_update preference, read once in onCreate. Results from the feedback screen are
 * turned into toasts by result code alone. The two check callbacks from OnCheckedChangeListener
 * only log or do nothing.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.WebViewActivity;
import com.priraro.mangoplus.ui.OnCheckedChangeListener;
import com.priraro.mangoplus.update.UpdateChecker;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.DeviceUtils;

public class MinePreferenceActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    private static final String TAG = MinePreferenceActivity.class.getSimpleName();
    private UpdateChecker updateChecker;
    private ImageView backButton;
    private TextView titleView;
    private TextView nothingUpdateView;
    private ImageView updateImageView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_preference);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.preference));
        versionView = (TextView) findViewById(R.id.version);
        // The version text is DeviceUtils.getVersionName appended to a fixed label.
        versionView.setText("芒果家 " + DeviceUtils.getVersionName());
        findViewById(R.id.preference_update_version).setOnClickListener(this);
        findViewById(R.id.preference_protocal).setOnClickListener(this);
        findViewById(R.id.preference_feedback).setOnClickListener(this);
        nothingUpdateView = (TextView) findViewById(R.id.nothing_update);
        updateImageView = (ImageView) findViewById(R.id.update_image);

        refreshUpdateState();
    }

    private void refreshUpdateState() {
        // Defaults to 0 when unset. A value of 1 shows the update image, 0 shows the
        // nothing-to-update text, and any other value keeps the layout's visibility.
        int ifUpdate = PreferenceHelper.getInstance().getInt(this, "if_update", 0);
        if (ifUpdate == 1) {
            nothingUpdateView.setVisibility(View.GONE);
            updateImageView.setVisibility(View.VISIBLE);
        } else if (ifUpdate == 0) {
            nothingUpdateView.setVisibility(View.VISIBLE);
            updateImageView.setVisibility(View.GONE);
        }
    }

    private void checkUpdate() {
        // A new UpdateChecker is made on every click and replaces the field; the activity is
        // passed to both the constructor and checkUpdate.
        updateChecker = new UpdateChecker(this);
        updateChecker.checkUpdate(this);
    }

    @Override
    public void onChecked(boolean isChecked) {

    }

    @Override
    public void onViewChecked(View view, boolean isChecked) {
        LogUtils.info(TAG, "" + isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. Codes 1 and 2 show toasts, while a screen
        // closed with Back returns RESULT_CANCELED (0) and hits default.
        switch (resultCode) {
        case 1:
            Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
            LogUtils.info("refuse", "refuse");
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.preference_update_version:
            checkUpdate();
            break;
        case R.id.preference_protocal:
            // The user agreement opens in WebViewActivity, with the url and title passed as Bundle
            // extras.
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://portal.watchapp.example/common/html/useragreement.html");
            bundle.putString("title", "协议");
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.preference_feedback:
            // Request code 0 is not checked later; only the result code from FeedbackActivity
            // matters.
            startActivityForResult(new Intent(this, FeedbackActivity.class), 0);
            break;
        default:
            break;
        }

    }
}
