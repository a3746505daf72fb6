/*
 * Entry screen that shows either a three-page swipe guide or the account and password form, then
 * logs in. onCreate registers a content observer, creates the shared requestQueue and picks guide
 * or form. It also rewrites a channel log file and a cached share logo. The login button calls
 * requestServiceTime, which queues a NowRequest handled by UnixTimeListener or
 * UnixTimeErrorListener. enter(String) later reads both fields and passes them to SdkLogin.login
 * with a LogInCallback. onResume jumps straight to MainFramesActivity when the stored click_exit
 * value is "no" and the intent carries no lastCrash of "yes".
 */
package com.priraro.mangoplus.mainframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.NowRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.findpwd.FindPwdByPhoneFirstStepTwo;
import com.priraro.mangoplus.login.SdkLogin;
import com.priraro.mangoplus.register.RegisterPhoneActivityV2;
import com.priraro.mangoplus.ui.ActionCallback;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.update.UpdateChecker;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.NetworkUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.bugaxx.parser.LitePalAttr;
import org.bugaxx.tablemanager.Connector;
import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.StringRequest;
import org.bugaxx.volley.toolbox.Volley;

public class LogInActivity extends Activity implements View.OnClickListener, ActionCallback {
    /**
     * Registered with notifyForDescendants false, so only changes reported on this exact URI reach
     * dbObserver.
     */
    private static final Uri mainframeUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe");
    static final String TAG = LogInActivity.class.getSimpleName();
    /**
     * Assigned only in showLoginLayout, so both fields stay null while only the guide has been
     * shown; onAction, onActivityResult and the forgot-password click read them.
     */
    ClearEditText userEdit;
    ClearEditText pwdEdit;
    private Button loginButton;
    private String userName;
    private String password;
    private TextView forgetPwdText;
    /**
     * Guide arrays are filled by initGuidePages with one page and one dot per image, in the same
     * order.
     */
    int[] guideImages;
    private RelativeLayout guidePage;
    RelativeLayout[] guidePages;
    ViewPager guidePager;
    private LinearLayout pointContainer;
    private RequestQueue requestQueue;
    /**
     * Shared by requestServiceTime, showToast, onActivityResult and onDestroy; it may be null, so
     * each reader checks it first.
     */
    CircleProgressDialog progressDialog;
    private Button jumpButton;
    /**
     * Read once in onCreate; "no" makes onResume skip the login screen and suppresses the update
     * check.
     */
    private String clickExitSetting;
    private LinearLayout backContainer;
    private ImageView pointView;
    ImageView[] pointViews;
    Handler handler = new LogInHandler(this);
    /**
     * Registered in onCreate and unregistered and cleared in onDestroy.
     */
    private LogInContentObserver dbObserver;

    private void launchActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The string argument goes to SdkLogin.login unchanged. If a field's text is null, the value
     * from an earlier call is kept, which is null on the first call.
     */
    void enter(String str) {
        if (this.userEdit.getText() != null) {
            this.userName = this.userEdit.getText().toString();
        }
        if (this.pwdEdit.getText() != null) {
            this.password = this.pwdEdit.getText().toString();
        }
        SdkLogin.login(this, this.requestQueue, this.userName, this.password, str, new LogInCallback(this));
    }

    /**
     * A null or empty saved value leaves the field as it is.
     */
    private void restoreSavedText(String key, EditText input) {
        String savedText = PreferenceHelper.getInstance().getStringOrEmpty(this, key);
        if (savedText != null && !savedText.equals("")) {
            input.setText(savedText);
        }
    }

    /**
     * Inflates a new layout each time, so every view is looked up again and listeners are
     * reattached. A null account fills the user field from the saved "user" preference. A null or
     * empty password leaves the login button disabled until onAction sees at least six characters.
     */
    void showLoginLayout(String account, String accountPassword) {
        setContentView(R.layout.log_in_layout);
        this.loginButton = (Button) findViewById(R.id.login_btn_login);
        this.loginButton.setOnClickListener(this);
        this.userEdit = (ClearEditText) findViewById(R.id.login_ed_user);
        if (account == null) {
            restoreSavedText("user", this.userEdit);
        } else {
            this.userEdit.setText(account);
        }
        this.pwdEdit = (ClearEditText) findViewById(R.id.login_ed_pwd);
        this.pwdEdit.setmOnThisTextChange(this);
        if (accountPassword == null || "".equals(accountPassword)) {
            this.loginButton.setEnabled(false);
        } else {
            this.pwdEdit.setText(accountPassword);
            this.loginButton.setEnabled(true);
        }
        this.forgetPwdText = (TextView) findViewById(R.id.login_tv_forget_pwd);
        this.forgetPwdText.setOnClickListener(this);
        findViewById(R.id.login_tv_register).setOnClickListener(this);
        this.backContainer = (LinearLayout) findViewById(R.id.top_back_btn);
        this.backContainer.setOnClickListener(this);
        // Example: click_exit "" with if_update_now 1 runs the check; click_exit "no", or
        // if_update_now still at its default -1, skips it.
        if ((this.clickExitSetting == null || !this.clickExitSetting.equals("no")) && PreferenceHelper.getInstance().getInt(this, "if_update_now", -1) == 1) {
            checkUpdate();
        }
    }

    /**
     * The guide shows only when no database name is set, no reset phone was passed and forget_pwd
     * is not 1. Example: null, null, -1 gives true; the same with forget_pwd 1 gives false.
     */
    private boolean shouldShowGuide(String dbName, String resetPwdPhone, int forgetPwd) {
        boolean noAccount = dbName == null && TextUtils.isEmpty(resetPwdPhone);
        return forgetPwd != 1 ? noAccount : false;
    }

    /**
     * finish() after starting MainFramesActivity takes the login screen off the back stack;
     * startMode is sent only when non-null.
     */
    final void startMainFrames(String startMode) {
        LogUtils.info(TAG, "LogInActivity.java startActivityPager");
        Intent intent = new Intent(this, MainFramesActivity.class);
        if (startMode != null) {
            intent.putExtra("startMode", startMode);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is dismissed only if it exists and the activity is not finishing, so a toast
     * after teardown does not touch the window.
     */
    final void showToast(String str) {
        LogUtils.info(TAG, "LogInActivity.java showToast text = " + str);
        ToastUtils.showToast(this, str, "s");
        if (!(isFinishing() || this.progressDialog == null)) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Any old shareLogo.png is deleted and the drawable is written fresh as a PNG, for which
     * Android ignores the quality value of 100. Errors are only printed, and the stream is closed
     * in finally whether or not the write worked.
     */
    private void saveShareLogo() {
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        File cacheFile = AppUtils.getInstance().getCacheFile(getApplicationContext(), "shareLogo.png");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile.getAbsolutePath());
            decodeResource.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    private void checkUpdate() {
        new UpdateChecker(this).checkUpdate(this);
    }

    private void registerDbObserver() {
        // The observer gets a Handler on the creating thread, so its callbacks run there.
        this.dbObserver = new LogInContentObserver(this, new Handler());
        getContentResolver().registerContentObserver(mainframeUri, false, this.dbObserver);
    }

    /**
     * A new dialog is built when none exists or the activity is finishing; otherwise the existing
     * one is shown again. Without a network the dialog is discarded and set to null, so the next
     * tap builds a new one.
     */
    private void requestServiceTime() {
        if (this.progressDialog == null || isFinishing()) {
            this.progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
            this.progressDialog.show();
        } else {
            LogUtils.info("xixi", "LogInActivity.java getServiceUnixTime mDialog.show()");
            this.progressDialog.show();
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_no_load), "s");
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog.cancel();
                this.progressDialog = null;
            }
        } else {
            StringRequest stringRequest = new StringRequest(new NowRequest().getUrl(), new UnixTimeListener(this), new UnixTimeErrorListener(this));
            // Caching is off, so each tap fetches a fresh server time instead of a stored
            // response.
            stringRequest.setShouldCache(false);
            this.requestQueue.add(stringRequest);
        }
    }

    /**
     * The file is recreated and then opened in append mode, so it ends up holding a timestamp line
     * and the store channel id. A null file skips the write, and write errors are ignored.
     */
    private void writeChannelLog() {
        File recreateFile = FileManager.recreateFile("channel.txt");
        FileWriter fileWriter = null;
        if (recreateFile != null) {
            try {
                fileWriter = new FileWriter(recreateFile, true);
                fileWriter.write(DatetimeUtil.format(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss"));
                fileWriter.write("\n");
                fileWriter.write(AppUtils.getAppStoreChannelId(this));
                fileWriter.flush();
            } catch (Exception e) {
                // a failed channel log write is ignored
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e2) {
                        LogUtils.error(TAG, e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Invoked through pwdEdit's text-change hook set in showLoginLayout. Example: "12345" keeps
     * the button disabled; "123456" enables it.
     */
    @Override
    public void onAction() {
        this.pwdEdit.getText().toString();
        if (this.pwdEdit.getText().length() < 6) {
            this.loginButton.setEnabled(false);
        } else {
            this.loginButton.setEnabled(true);
        }
    }

    /**
     * Must run after setContentView(R.layout.help), because it looks up views in that layout. Only
     * the first dot starts with the chosen image; page changes are left to
     * GuidePageChangeListener.
     */
    public void initGuidePages() {
        this.guideImages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        this.guidePager = (ViewPager) findViewById(R.id.help_viewpager);
        this.pointContainer = (LinearLayout) findViewById(R.id.help_linear);
        this.guidePages = new RelativeLayout[this.guideImages.length];
        this.pointViews = new ImageView[this.guideImages.length];
        this.jumpButton = (Button) findViewById(R.id.direct_jump_to_login_btn);
        this.jumpButton.setOnClickListener(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < this.guideImages.length; i++) {
            this.guidePage = (RelativeLayout) layoutInflater.inflate(R.layout.help_image, null);
            this.guidePage.setBackgroundResource(this.guideImages[i]);
            this.guidePages[i] = this.guidePage;
            if (i <= this.guideImages.length) {
                this.pointView = (ImageView) layoutInflater.inflate(R.layout.help_imager_point, null);
                this.pointContainer.addView(this.pointView);
                if (i == 0) {
                    this.pointView.setImageResource(R.drawable.guide_dot_choose);
                }
                this.pointViews[i] = this.pointView;
            }
        }
    }

    /**
     * For code 1000, either field missing or empty clears both inputs; otherwise both are filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "LogInActivity.java onActivityResult out");
        if (requestCode == 1000) {
            if (data != null) {
                String userExtra = data.getStringExtra("user");
                String passExtra = data.getStringExtra("pass");
                if (userExtra == null || passExtra == null || userExtra.equals("") || passExtra.equals("")) {
                    this.userEdit.setText("");
                    this.pwdEdit.setText("");
                } else {
                    this.userEdit.setText(userExtra);
                    this.pwdEdit.setText(passExtra);
                }
            }
        } else if (requestCode == 1002) {
            if (data != null) {
                finish();
            }
        } else if (requestCode == 16 && data != null) {
            if (!(this.progressDialog == null || isFinishing())) {
                this.progressDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button swaps the form for the guide and rebuilds its pages, adapter and
            // page listener.
            case R.id.top_back_btn:
                setContentView(R.layout.help);
                initGuidePages();
                this.guidePager.setAdapter(new GuidePagerAdapter(this));
                this.guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
                return;
            case R.id.direct_jump_to_login_btn:
                // Passing null for both arguments restores the saved user name and leaves the
                // login button disabled.
                showLoginLayout(null, null);
                return;
            case R.id.intro_but_login_2:
                showLoginLayout(null, null);
                MobclickAgent.onEvent(this, "openAppEvent");
                return;
            case R.id.login_btn_login:
                MobclickAgent.onEvent(this, "clickLoginButton");
                // Login first asks for the server time; the credentials are sent later through
                // enter(String).
                requestServiceTime();
                return;
            case R.id.login_tv_register:
                launchActivity(RegisterPhoneActivityV2.class);
                return;
            case R.id.login_tv_forget_pwd:
                MobclickAgent.onEvent(this, "clickForgotPWD");
                Intent intent = new Intent(this, FindPwdByPhoneFirstStepTwo.class);
                // The phone field is prefilled with whatever is typed as the user name.
                intent.putExtra("phone", this.userEdit.getText().toString());
                startActivityForResult(intent, 1002);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before any layout, so provider changes are seen from the
        // start.
        registerDbObserver();
        this.clickExitSetting = PreferenceHelper.getInstance().getStringOrEmpty(getApplicationContext(), "click_exit");
        String dbName = LitePalAttr.getInstance().getDbName();
        String stringExtra = getIntent().getStringExtra("reset_pwd_phone");
        boolean shouldShowGuide = shouldShowGuide(dbName, stringExtra, getIntent().getIntExtra("forget_pwd", -1));
        // The queue is created before the form can show, so the login button never finds it null.
        this.requestQueue = Volley.newRequestQueue(this);
        if (shouldShowGuide) {
            setContentView(R.layout.help);
            initGuidePages();
            this.guidePager.setAdapter(new GuidePagerAdapter(this));
            this.guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
        } else {
            // A reset_pwd_phone extra is used as the account prefill; without one the saved user
            // name is restored.
            showLoginLayout(stringExtra, null);
        }
        writeChannelLog();
        saveShareLogo();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * Dismissing here keeps a showing dialog from outliving the activity window, and unregistering
     * stops provider callbacks to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (this.dbObserver != null) {
            getContentResolver().unregisterContentObserver(this.dbObserver);
            this.dbObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the key code; the default handling still decides the result.
        LogUtils.info(TAG, keyCode + "=66");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session timing that onResume starts.
        MobclickAgent.onPageEnd("locationPage");
        MobclickAgent.onPause(this);
        LogUtils.info(TAG, "LogInActivity.java onPause begin");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("locationPage");
        MobclickAgent.onResume(this);
        // With no extras the crash flag is treated as null.
        String string = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("lastCrash");
        LogUtils.verbose(TAG, "hk--->=" + string);
        // Example: click_exit "no" with lastCrash null goes on to the main screen; lastCrash "yes"
        // or any other click_exit value stays here.
        if (this.clickExitSetting == null || !this.clickExitSetting.equals("no") || "yes".equals(string)) {
            return;
        }
        // The LitePal database is switched to the saved user's before MainFramesActivity starts,
        // and finish() removes this screen from the back stack.
        Connector.changeDatabase(PreferenceHelper.getUser(this));
        startActivity(new Intent(this, MainFramesActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.info(TAG, "LogInActivity.java onStop begin");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.info(TAG, "LogInActivity.java onTrimMemory begin");
    }
}
