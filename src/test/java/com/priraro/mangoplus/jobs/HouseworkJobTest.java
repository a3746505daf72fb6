/*
 * End-to-end tests of the family housework alarms, driven through the real screens under
 * Robolectric against a server reached over HTTP. Each test first calls family(), which builds the
 * circle "Home" with Mum and Dad and leaves Mum logged in on the main screen with the family tab
 * open. The tests then move from the main screen to the list and from the list to the create
 * screen, and hand results back with receiveResult. Dad acts only through the HTTP API with asDad,
 * so his changes reach Mum's phone as pushes. Alarms are checked through the shadow AlarmManager,
 * keeping only those aimed at HouseworkAlarmBroadcastReceiver.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.WebViewActivity;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.myfamily.CreateHouseworkActivity;
import com.priraro.mangoplus.myfamily.HouseworkActivity;
import com.priraro.mangoplus.myfamily.HouseworkAlarmBroadcastReceiver;
import com.priraro.mangoplus.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HouseworkJobTest extends JobTest {
    /**
     * Set by family() and read by asDad and the DAO lookups, so family() must run first in each
     * test; newPhone gives each test new numbers.
     */
    private String mumTel, dadTel, dad, circleId;
    private final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ALARM_SERVICE);

    /** Dad's request to the home API, with his user id and a token. */
    private JSONObject asDad(String path, JSONObject in) throws Exception {
        in.put("user_id", dad);
        // A new API login on every request; only the token is taken from its reply.
        in.put("token", apiLogIn(dadTel, "secret2").getString("token"));
        in.put("circle_id", circleId);
        return post(path, in);
    }

    /** Mum and Dad in the family circle "Home"; Mum logs in on the app, and its socket connects. */
    private Activity family() throws Exception {
        mumTel = newPhone();
        dadTel = newPhone();
        // register returns the user id, which serves as Dad's user_id in his requests and as the
        // member added to the circle.
        dad = register(dadTel, "Dad", "secret2");
        String mum = register(mumTel, "Mum", "secret1");
        JSONObject in = new JSONObject();
        in.put("user_id", mum);
        in.put("token", apiLogIn(mumTel, "secret1").getString("token"));
        in.put("circle_name", "Home");
        in.put("target_members", new JSONArray(java.util.List.of(dad)));
        // The new circle's id, taken from the data object of the reply.
        circleId = post("/mp/circle/create_circle_with_member", in).getJSONObject("data").getString("circle_id");
        Activity main = logIn(mumTel, "secret1");
        // the socket service's auth check runs after a second on its own looper
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Opens the family tab; the tests that click notice_layout or mango_OA_layout rely on it
        // being open.
        main.findViewById(R.id.my_family_layout).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The alarm that the app set for a housework (the socket watchdog's alarm is there too). */
    private ShadowAlarmManager.ScheduledAlarm houseworkAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> set = houseworkAlarms();
        // Gives the first matching alarm, or null when none is set; callers expect exactly one
        // housework alarm.
        return set.isEmpty() ? null : set.get(0);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> houseworkAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The socket watchdog's alarm is told apart by the component class of the intent saved
            // in its PendingIntent.
            if (HouseworkAlarmBroadcastReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                set.add(alarm);
            }
        }
        return set;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails before building anything when the screen that was opened is not the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // following start.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickTime(Calendar at) {
        // Expects the date-and-time dialog to be the newest one, so call this right after the
        // remind_time click.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(
                at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(at.get(Calendar.MINUTE));
        // Both pickers are set before ok is clicked to confirm them.
        picker.findViewById(R.id.ok).performClick();
    }

    /** The rows the list shows, laid out as on the screen. */
    private static String rows(Activity list) {
        View view = list.findViewById(R.id.list_family_message);
        // Robolectric does not lay views out on its own; measuring at 480x800 makes the ListView
        // create the row views that getChildAt(0) needs later.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Returns "" when the list is hidden, so a test can assert that no rows are shown.
        return view.isShown() ? AppHost.screen(list) : "";
    }

    @Test
    public void createAnAlarmForTheFamilyAndDeleteIt() throws Exception {
        Activity main = family();
        main.findViewById(R.id.notice_layout).performClick();
        HouseworkActivity list = next(main, HouseworkActivity.class);
        // Tomorrow at 08:30 is always in the future, so it passes the create screen's check on
        // past times.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        // create() has already waited for the screen to finish, so this label is the one that was
        // saved.
        assertEquals("提醒所有成员", text(create(list, "Take out the bins", at), R.id.target));

        assertEquals(1, new HouseworkDao().findByCircle(circleId).size());
        // Compared in whole minutes because the picker sets only the hour and minute, and the
        // seconds come from now. For example, 1000000045123 and 1000000020000 ms both divide to
        // 16666667.
        assertEquals(at.getTimeInMillis() / 60000, houseworkAlarm().triggerAtTime / 60000);
        // The list started the create screen for a result, and its rows are read only after
        // RESULT_OK is handed back.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        String shown = rows(list);
        assertTrue(shown, shown.contains("我的事件闹钟(1)") && shown.contains("Take out the bins") && shown.contains("08:30"));
        // Dad reads the circle's houseworks from the server, which shows that Mum's alarm was
        // uploaded.
        JSONObject dadSees = asDad("/mp/circle/get_circle_housework", new JSONObject())
                .getJSONObject("data").getJSONArray("houseworks").getJSONObject(0);
        assertEquals("Take out the bins", dadSees.getString("message"));

        ((ListView) list.findViewById(R.id.list_family_message)).getChildAt(0).performClick();
        // A tap opens a detail dialog that names the creator.
        assertEquals("Mum", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.create_id)).getText());
        ((ListView) list.findViewById(R.id.list_family_message)).getChildAt(0).performLongClick();
        // A long press asks to confirm the delete.
        assertEquals("确定删除该事件闹钟？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The delete finishes in the background, so waitFor polls the local table until the row is
        // gone.
        waitFor(() -> new HouseworkDao().findByCircle(circleId).isEmpty());
        assertEquals("", rows(list));
        // The server keeps the item and marks it DELETED.
        assertEquals("DELETED", asDad("/mp/circle/get_circle_housework", new JSONObject())
                .getJSONObject("data").getJSONArray("houseworks").getJSONObject(0).getString("status"));
    }

    /** Mum sets an alarm for all members on the create screen. */
    private static CreateHouseworkActivity create(HouseworkActivity list, String message, Calendar at) throws Exception {
        // Each call opens a new create screen from the list's add button.
        list.findViewById(R.id.add).performClick();
        CreateHouseworkActivity create = next(list, CreateHouseworkActivity.class);
        ((EditText) create.findViewById(R.id.editor_message)).setText(message);
        create.findViewById(R.id.remind_time).performClick();
        pickTime(at);
        create.findViewById(R.id.choose_target).performClick();
        // choose_all targets every member, which gives the label checked in the first test.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_all).performClick();
        create.findViewById(R.id.right_text).performClick();
        // The screen finishes only after a save, so this waits for the save.
        waitFor(create::isFinishing);
        return create;
    }

    @Test
    public void eachItemKeepsItsOwnAlarm() throws Exception {
        Activity main = family();
        main.findViewById(R.id.notice_layout).performClick();
        HouseworkActivity list = next(main, HouseworkActivity.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // tomorrow keeps the current time of day, so it lies in the future.
        create(list, "Water the fig tree", tomorrow);
        Calendar dayAfter = (Calendar) tomorrow.clone();
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        create(list, "Oil the gate", dayAfter);
        JSONObject in = new JSONObject();
        // One hour ahead; the alarm for Dad's item is later found by this exact trigger time.
        long soon = System.currentTimeMillis() + 3600000;
        in.put("message", "Bring the lanterns in");
        in.put("notify_time", soon);
        in.put("notify_type", "CIRCLE");
        asDad("/mp/circle/create_housework", in);
        // Dad's item arrives on Mum's phone through the push socket, and its alarm is set then.
        waitFor(() -> houseworkAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == soon));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Two of Mum's alarms and one of Dad's: adding an alarm did not replace another.
        assertEquals(3, houseworkAlarms().size());

        // Fires Dad's alarm through its PendingIntent without waiting for its time.
        houseworkAlarms().stream().filter(alarm -> alarm.triggerAtTime == soon).findFirst().get().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("Bring the lanterns in",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void anotherMembersAlarmArrivesAndFires() throws Exception {
        Activity main = family();
        // The dot on the main screen's notice entry.
        View dot = main.findViewById(R.id.notice_layout).findViewById(R.id.dot);
        main.findViewById(R.id.notice_layout).performClick();
        HouseworkActivity list = next(main, HouseworkActivity.class);
        JSONObject in = new JSONObject();
        in.put("message", "Water the plants");
        in.put("notify_time", System.currentTimeMillis() + 3600000);
        in.put("notify_type", "CIRCLE");
        asDad("/mp/circle/create_housework", in);

        // Dad's item appears on Mum's phone through a push; the list is polled until it shows.
        waitFor(() -> rows(list).contains("Water the plants"));
        assertTrue(rows(list).contains("其他成员的事件闹钟(1)"));
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The newest message-centre entry records the push.
        NotifyCenterVo notice = (NotifyCenterVo) new NotifyCenterDao().findPage(0, 1).get(0);
        assertEquals(3, notice.getType());
        assertEquals("Water the plants", notice.getMsg());
        // Mum hides Dad's alarm from her list
        ((ListView) list.findViewById(R.id.list_family_message)).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("", rows(list));
        // Leaving the list clears the dot.
        list.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // Dad's alarm is still the only housework alarm: hiding the item did not cancel it.
        houseworkAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm posts its notification under id 10; its title is the tag plus the circle name,
        // and tapping it opens the list.
        Notification note = shadowOf(notes).getNotification(10);
        assertEquals("[事件闹钟]Home", shadowOf(note).getContentTitle());
        assertEquals(HouseworkActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Water the plants", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        // "but" dismisses the alert.
        alert.findViewById(R.id.but).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void familyTabOpensTheOfficePortal() throws Exception {
        Activity main = family();
        main.findViewById(R.id.mango_OA_layout).performClick();
        // The OA entry opens a web view screen.
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("示例公司OA", text(web, R.id.title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL carries the app's current token and then the user id.
        assertTrue(url, url.startsWith(AppUtils.getServerHost(main) + "/mp/account/jump?token="
                + AppUtils.getInstance().getToken(main) + "&user_id="));
    }

    @Test
    public void guidesShowOnce() throws Exception {
        Activity main = family();
        ViewGroup screen = main.findViewById(android.R.id.content);
        // over the screen: the map's three steps (one shown at a time), then the family tab's guide
        assertEquals(5, screen.getChildCount());
        // Child 1 is always the lowest layer above the main screen and must be visible, since only
        // one step shows at a time. Each tap removes it, until only the screen is left.
        while (screen.getChildCount() > 1) {
            assertEquals(View.VISIBLE, screen.getChildAt(1).getVisibility());
            screen.getChildAt(1).performClick();
        }
        // A new main screen for the same user must not show the guides again, so having seen them
        // outlives the first activity.
        Activity again = Robolectric.buildActivity(MainFramesActivity.class).setup().get();
        again.findViewById(R.id.my_family_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void emptyTextAndPastTimeAreRefused() throws Exception {
        Activity main = family();
        main.findViewById(R.id.notice_layout).performClick();
        HouseworkActivity list = next(main, HouseworkActivity.class);
        list.findViewById(R.id.add).performClick();
        CreateHouseworkActivity create = next(list, CreateHouseworkActivity.class);
        // The send button stays off while the text is empty.
        assertFalse(create.findViewById(R.id.right_text).isEnabled());
        ((EditText) create.findViewById(R.id.editor_message)).setText("Feed the cat");
        assertTrue(create.findViewById(R.id.right_text).isEnabled());

        create.findViewById(R.id.remind_time).performClick();
        Calendar past = Calendar.getInstance();
        // An hour ago.
        past.add(Calendar.HOUR_OF_DAY, -1);
        pickTime(past);
        // The past time is refused: the time stays unset and a toast explains why.
        assertEquals("未设置", text(create, R.id.time));
        assertEquals("提醒时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        // Sending with no valid time shows another toast and keeps the screen open.
        create.findViewById(R.id.right_text).performClick();
        assertEquals("请设置正确的提醒时间", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
