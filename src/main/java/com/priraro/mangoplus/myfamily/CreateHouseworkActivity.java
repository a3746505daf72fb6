/*
 * Screen for writing a new housework reminder for one circle. The user types a message, picks a
 * remind time in a date-time dialog and a target in a picker dialog, then confirms. onCreate wires
 * the title-bar buttons and the two picker rows to onClick, which sends each to the exit prompt,
 * the time picker, the target picker or submitHousework. submitHousework checks the message, time
 * and target in that order, then builds a CreateHouseworkReq and a matching HouseworkVo, and
 * sendCreateRequest posts the request through this activity's Volley queue. The circle id comes in
 * as an intent extra and is copied into the request, the VO and any alarm set here.
 */
package com.priraro.mangoplus.myfamily;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.CreateHouseworkReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class CreateHouseworkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private, like timeText, messageEditor, leftCountText, progressDialog and the
     * selected date and time, so classes in this package that are given this activity can read or
     * set them.
     */
    static int maxMessageLength = 100;

    private TextView targetText;
    private LinearLayout chooseTargetLayout;
    TextView timeText;
    private LinearLayout remindTimeLayout;
    EditText messageEditor;
    private String circleId;
    TextView leftCountText;
    private RequestQueue requestQueue;
    CircleProgressDialog progressDialog;
    /**
     * Written by showTimePicker as yyyy-MM-dd from the current date; Calendar.MONTH is zero-based,
     * so month index 2 is stored as 03.
     */
    String selectedDate;
    String selectedTime;

    /**
     * Shows the spinner before the request is queued, and keeps it in the package-visible field so
     * it can still be reached after this method returns. The response listener gets both this
     * activity and the not-yet-stored VO; the error listener gets only the activity.
     */
    private void sendCreateRequest(CreateHouseworkReq req, HouseworkVo housework) {
        progressDialog = new CircleProgressDialog(this).setProgressLayout(
                R.drawable.refresh_normal);
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(req.getUrlPath(),
                req.toJson(),
                new CreateHouseworkResponseListener(this, housework),
                new CreateHouseworkErrorListener(this));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The left title-bar button comes here instead of closing the screen directly; what happens on
     * confirm is left to FinishOnDialogCallback.
     */
    private void showExitDialog() {
        new CircleDialog(this, R.style.create_circle_dialog, R.layout.exit_dialog)
                .showPromptDialog(new FinishOnDialogCallback(this),
                        this.getResources().getString(R.string.edit_event_alarm_exit));
    }

    /**
     * The picker is handed targetText itself, and submitHousework later reads the chosen target
     * back from that view's text.
     */
    private void showTargetDialog() {
        CircleDialog dlg = new CircleDialog(this, R.style.camera_picture,
                R.layout.alert_choose_target_layout);
        dlg.showRemindPicker(targetText);
    }

    /**
     * Seeds selectedDate and selectedTime with the current moment before the dialog opens, so they
     * hold values even if the user changes nothing; the same Calendar is passed on to the picker
     * listener.
     */
    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        selectedDate = String.format("%04d-%02d-%02d", year, month + 1, day);
        selectedTime = String.format("%02d:%02d", hour, minute);

        CircleDialog timeDlg = new CircleDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                R.layout.time_picker);
        timeDlg.showDateTimePicker(new RemindTimePickerListener(this, c));
    }

    /**
     * Each check that fails shows a toast and returns, so nothing is sent and no VO is built until
     * all of message, time and target pass.
     */
    private void submitHousework() {
        String msg = messageEditor.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, getString(R.string.edit_event_alarm_not_null), "s");
            return;
        }

        // The time is read back from the label the picker fills; the not_set placeholder text
        // counts the same as an empty label.
        String alertTime = timeText.getText().toString();
        if (TextUtils.isEmpty(alertTime)
                || this.getResources().getString(R.string.not_set).equals(alertTime)) {
            ToastUtils.showToast(this, getString(R.string.edit_event_alarm_time_err), "s");
            return;
        }

        // A parse result of 0 is treated as a failed parse; otherwise the time must be strictly
        // later than now, so a time equal to the current millisecond is rejected too.
        long minute = AppUtils.getInstance().parseMinuteToMillis(alertTime);
        long currentMS = Calendar.getInstance().getTimeInMillis();
        if (minute == 0 || minute <= currentMS) {
            ToastUtils.showToast(this, getString(R.string.edit_event_alarm_time_err), "s");
            return;
        }

        String remindTarget = targetText.getText().toString();
        if (TextUtils.isEmpty(remindTarget)
                || this.getResources().getString(R.string.not_set).equals(remindTarget)) {
            ToastUtils.showToast(this, getString(R.string.remind_target_err), "s");
            return;
        }

        // Only the remind_all and remind_me strings map to a type; any other target text that got
        // past the check above leaves notifyType null, and null is what gets sent.
        String notifyType = null;
        if (this.getResources().getString(R.string.remind_all).equals(remindTarget))
            notifyType = "CIRCLE";
        else if (this.getResources().getString(R.string.remind_me).equals(remindTarget))
            notifyType = "ME";

        // User id and token come from the request's own helpers, which read them using this
        // context.
        CreateHouseworkReq req = new CreateHouseworkReq();
        req.user_id = req.getUserId(this);
        req.token = req.getToken(this);
        req.circle_id = this.circleId;
        req.message = msg;
        req.notify_time = minute;
        req.notify_type = notifyType;

        // create vo
        HouseworkVo newVo = new HouseworkVo();
        // The VO mirrors the request's fields with status ALIVE; it is not saved here, only handed
        // to the response listener through sendCreateRequest.
        newVo.setCreator(req.user_id);
        newVo.setCircle_id(this.circleId);
        newVo.setMessage(msg);
        newVo.setNotify_time(minute);
        newVo.setNotify_type(notifyType);
        newVo.setStatus("ALIVE");
        // The analytics event is logged once the request is queued, whether or not the server
        // later accepts it.
        sendCreateRequest(req, newVo);
        MobclickAgent.onEvent(this, "announceSendFinish");
    }

    /**
     * Set alarm time for housework.
     * 
     * @param timeMillis time at which the alarm fires
     * @param message text shown when the alarm fires
     */
    public void setAlarm(long timeMillis, String message) {
        // create an intent that will fire BroadcastReceiver
        AlarmManager amgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The extras use the same keys that HouseworkAlarmBroadcastReceiver.onReceive reads back.
        Intent i = new Intent(this, HouseworkAlarmBroadcastReceiver.class);
        i.putExtra("housework_message", message);
        i.putExtra("circle_id", this.circleId);
        // Each call uses its own request code, so this PendingIntent does not match one built
        // earlier and alarms already scheduled for this receiver stay set; FLAG_UPDATE_CURRENT
        // gives it this item's extras.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP takes timeMillis as wall-clock epoch milliseconds, the same scale as the
        // notify_time built in submitHousework, and wakes the device when it fires.
        amgr.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
    }

    @Override
    public void onClick(View v) {
        // Views whose ids are not listed here are ignored.
        switch (v.getId()) {
            case R.id.left:
                showExitDialog();
                break;
            case R.id.remind_time:
                showTimePicker();
                break;
            case R.id.choose_target:
                showTargetDialog();
                break;
            case R.id.right_text:
                submitHousework();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.editor_family_message);
        // Null when the caller adds no circle_id extra; it is passed on unchanged to the request,
        // the VO and alarms.
        this.circleId = getIntent().getStringExtra("circle_id");
        // One queue per screen, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        findViewById(R.id.left).setOnClickListener(this);
        // The submit view is set disabled here, so submitHousework only runs through onClick once
        // something else enables it.
        findViewById(R.id.right_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.right_text)).setText(getString(R.string.ok));
        ((TextView) this.findViewById(R.id.right_text)).setTextColor(0xffeeb7b1);
        ((TextView) this.findViewById(R.id.right_text)).setEnabled(false);
        ((TextView) this.findViewById(R.id.title)).setText(this.getResources().getString(
                R.string.create_event_alarm));

        messageEditor = (EditText) this.findViewById(R.id.editor_message);
        leftCountText = (TextView) this.findViewById(R.id.left_count);
        // The watcher is built with this activity, so it can reach the package-visible editor and
        // counter fields.
        messageEditor.addTextChangedListener(new HouseworkTextWatcher(this));
        boolean m_contact = false;
        if (m_contact) {
            messageEditor.setText(null);
        }

        remindTimeLayout = (LinearLayout) this.findViewById(R.id.remind_time);
        timeText = (TextView) this.findViewById(R.id.time);
        remindTimeLayout.setOnClickListener(this);
        chooseTargetLayout = (LinearLayout) this.findViewById(R.id.choose_target);
        targetText = (TextView) this.findViewById(R.id.target);
        chooseTargetLayout.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the analytics session
        // covers exactly the time the screen is in front.
        MobclickAgent.onPageEnd("announceCreatePage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("announceCreatePage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before super.onDestroy so pending requests do not go on to deliver
        // results to this finished activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
