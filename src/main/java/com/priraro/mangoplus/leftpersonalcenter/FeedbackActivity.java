/*
 * Feedback entry screen. It reads the saved token and user id, builds a Volley queue, and wires
 * the text field and buttons to FeedbackTextWatcher, FeedbackBackListener and
 * FeedbackSubmitListener, each given this activity so they can use its package-visible fields.
 * Page analytics start in onResume and end in onPause, and the queue is stopped in onDestroy.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.Volley;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends Activity {
    static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Not final, so any code in the package can change it at run time.
     */
    static int MAX_LENGTH = 500;

    EditText feedbackEditText;
    TextView submitButton;

    private String token;
    private String userId;

    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
        userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.feedback_activity);
        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(getString(R.string.feedback));
        feedbackEditText = (EditText) findViewById(R.id.feedbackET);
        submitButton = (TextView) findViewById(R.id.right);
        // Submit starts disabled in a fixed pale color.
        submitButton.setTextColor(0xFFEEB7B1);

        submitButton.setText("确定");
        submitButton.setEnabled(false);

        feedbackEditText.addTextChangedListener(new FeedbackTextWatcher(this));
        findViewById(R.id.back).setOnClickListener(new FeedbackBackListener(this));
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring onResume, which starts the
        // session before the page.
        MobclickAgent.onPageEnd("feedbackPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("feedbackPage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
