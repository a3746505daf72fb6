/*
 * Exercises the app's long-lived socket connection against an in-process server whose hub the test
 * reads and drives by reflection. One registered user acts through HTTP calls made by as, while
 * the other is logged into the app. After the app's socket authenticates, the test checks what
 * server pushes do to the local database, the message centre, local broadcasts, alarms and
 * notifications. Main-looper time is advanced to fire the app's timers, and conditions are polled
 * with waitFor because socket work runs on other threads. A last test forces a crash on a push and
 * reads the crash file from external storage.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.MessageCenterActivity;
import com.priraro.mangoplus.singlechat.SingleIMActivity;
import com.priraro.mangoplus.socket.SocketWatchdogBroadcastReceiver;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SocketJobTest extends JobTest {

    /** Ends the session's socket as the process would end: leaked services of one test must not act in the next. */
    private static Object service() {
        // Reads the application's socketService field and then that object's service field;
        // authed, the pending queue and the destroy step all reach the socket through this object.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(KidWatchApplication.getInstance(), "socketService"),
                "service");
    }

    private static boolean authed() {
        // Asks the service's connection object for isAuthSuccess, read fresh on every poll.
        return (Boolean) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service(), "connection"),
                "isAuthSuccess");
    }

    /** Lets two seconds pass, as on a device: the socket opens when connectSocket's 1 s check fires. */
    private static void connect() throws Exception {
        // Idling the looper fires the delayed check, and waitFor then polls until authentication
        // completes on the socket's own thread.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(SocketJobTest::authed);
    }

    /** A static member of the server replacement's socket hub. */
    private static Object hub(String field) throws Exception {
        // Class.forName loads server.Hub from the test class path, and the online and box maps
        // below are read this way.
        return ReflectionHelpers.getStaticField(Class.forName("server.Hub"), field);
    }

    /** What the server's push socket sends a user who must confirm it (kept until then). */
    private static void push(String uid, String body) throws Exception {
        // The hub's push takes a user id, a command name, a body and a byte array; this helper
        // always sends NotifyCMD with no bytes.
        Method push = Class.forName("server.Hub").getDeclaredMethod("push", String.class, String.class, String.class,
                byte[].class);
        // setAccessible lets invoke call the method whatever its declared visibility.
        push.setAccessible(true);
        push.invoke(null, uid, "NotifyCMD", body, null);
    }

    /** An HTTP call of another member: user_id and token, then the named values. */
    private static JSONObject as(String uid, String token, String path, Object... kv) throws Exception {
        JSONObject b = new JSONObject();
        b.put("user_id", uid);
        b.put("token", token);
        // Pairs are read two at a time: kv = {"circle_id", c, "msg", "Hi"} adds circle_id=c and
        // msg=Hi. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            b.put((String) kv[i], kv[i + 1]);
        }
        JSONObject answer = post(path, b);
        // Any ret other than 0 fails the test, with the whole answer as the failure message.
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("ret"));
        return answer;
    }

    /** The message centre's rows by type, newest first: "type: nick msg". */
    private static List<String> centre() {
        List<String> rows = new ArrayList<>();
        // Reads a single page through findPage(0, 100), and the rows keep that order, which the
        // expected list in the push test relies on.
        for (Object o : InstanceFactory.createInstance(NotifyCenterDao.class).findPage(0, 100)) {
            NotifyCenterVo v = (NotifyCenterVo) o;
            // For example, type 2 with nick Ann and an empty msg gives "2: Ann ", with a trailing
            // space.
            rows.add(v.getType() + ": " + v.getNick_name() + " " + v.getMsg());
        }
        return rows;
    }

    @Test
    public void socketConnectsAndStaysUp() throws Exception {
        String telA = newPhone();
        String telB = newPhone();
        String ann = register(telA, "Ann", "secret1");
        String bob = register(telB, "Bob", "secret2");
        String tok = apiLogIn(telA, "secret1").getString("token");
        String annsCircle = as(ann, tok, "/mp/circle/create_circle", "circle_name", "Ann's", "circle_type", "FAMILY")
                .getJSONObject("data").getString("circle_id");
        // Ann invites Bob before he logs in, so the invitation can only reach the app from the
        // message box after connecting.
        as(ann, tok, "/mp/circle/join_circle_by_invite_member", "circle_id", annsCircle, "target_id", bob, "msg", "Join us");
        MainFramesActivity main = (MainFramesActivity) logIn(telB, "secret2");
        connect();
        // The invitation waited in the message box, pulled after connecting.
        waitFor(() -> centre().contains("1: Ann Join us"));
        waitFor(() -> main.currentCircleId != null);
        // Waiting for currentCircleId first ensures that Ann joins the circle the app is actually
        // showing for Bob.
        as(ann, tok, "/mp/circle/join_circle_by_member_apply_no_answer", "circle_id", main.currentCircleId);

        // Three minutes of looper time let the keep-alive timer fire, and the logged read of a KA
        // reply carrying msg_box_status shows that the server answered it.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        waitFor(() -> ShadowLog.getLogsForTag("SocketClient").stream().anyMatch(l -> l.msg.startsWith("read : ")
                && l.msg.contains("|KA||{\"msg_box_status\":")));

        // The server drops the connection; a chat written meanwhile goes out once it is back.
        ReflectionHelpers.callInstanceMethod(((Map<?, ?>) hub("online")).get(bob), "close");
        waitFor(() -> !authed());
        Intent chat = new Intent(main, SingleIMActivity.class).putExtra("circle_id", main.currentCircleId)
                .putExtra("circle_name", "Family").putExtra("parent_id", main.currentCircleId);
        Activity im = Robolectric.buildActivity(SingleIMActivity.class, chat).setup().get();
        ((EditText) im.findViewById(R.id.chat_bottom_edittext)).setText("Home soon");
        // The chat is sent while the socket is down, so the service has to hold it until it
        // reconnects.
        im.findViewById(R.id.chat_bottom_sendbutton).performClick();
        // Ten seconds of looper time let the reconnect timer fire.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(SocketJobTest::authed);
        Object pending = ReflectionHelpers.getField(service(), "pendingMessages");
        // An empty pendingMessages queue means the held chat went out after reconnecting.
        waitFor(() -> (Integer) ReflectionHelpers.callInstanceMethod(pending, "size") == 0);
        Map<?, ?> annsBox = (Map<?, ?>) ((Map<?, ?>) hub("box")).get(ann);
        // Exactly one frame in Ann's box contains the text once decoded as UTF-8, so the held
        // message was delivered once and not twice.
        assertEquals(1, annsBox.values().stream()
                .filter(f -> new String((byte[]) f, StandardCharsets.UTF_8).contains("Home soon")).count());

        // The network goes and comes back.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that the same info can be restored after the outage.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The CONNECTIVITY_ACTION broadcast is what lets the app's receivers see the null network.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !KidWatchApplication.getInstance().isSocketConnected());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        connect();

        // The 5-minute watchdog alarm starts the service again (the host lists no running services).
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // get() fails the test with NoSuchElementException if no alarm repeats every 300000 ms.
        ScheduledAlarm watchdog = shadowOf(am).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 300000L)
                .findFirst().get();
        assertEquals(AlarmManager.RTC, watchdog.getType());
        assertEquals(SocketWatchdogBroadcastReceiver.class.getName(),
                shadowOf(watchdog.operation).getSavedIntent().getComponent().getClassName());
        // Sending the PendingIntent delivers it to the watchdog receiver, and the start request it
        // makes is inspected next rather than run.
        watchdog.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("com.priraro.mangoplus.socket.SocketService",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
        // Robolectric only records started services, and AppHost.runServices comes before connect
        // so that the recorded start can lead to a new connection.
        AppHost.runServices();
        connect();

        // The system destroys the service: its socket closes with it.
        Map<?, ?> online = (Map<?, ?>) hub("online");
        ((Service) service()).onDestroy();
        // Bob leaving the hub's online map shows that onDestroy closed the app's socket.
        waitFor(() -> !online.containsKey(bob));
    }

    @Test
    public void pushesReachTheDatabaseAndMessageCentre() throws Exception {
        String telA = newPhone();
        String telB = newPhone();
        String ann = register(telA, "Ann", "secret1");
        register(telB, "Bob", "secret2");
        String tok = apiLogIn(telA, "secret1").getString("token");
        MainFramesActivity main = (MainFramesActivity) logIn(telB, "secret2");
        connect();
        waitFor(() -> main.currentCircleId != null);
        String bobs = main.currentCircleId;
        List<String> heard = new ArrayList<>();
        KidWatchApplication.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are stored without the package prefix, so
                // com.priraro.mangoplus.houseworkCreate is recorded as houseworkCreate.
                heard.add(intent.getAction().replace("com.priraro.mangoplus.", ""));
            }
        }, filter("SGCircleOtherMemberJoin", "circlePersonInfoChange", "houseworkCreate", "scopeWayPointCreated",
                "SGCircleOtherMemberDelete", "medeletedbyother", "messageCenterChange"));
        CircleMemberDao members = InstanceFactory.createInstance(CircleMemberDao.class);

        as(ann, tok, "/mp/circle/join_circle_by_member_apply_no_answer", "circle_id", bobs);
        // Both the member row and the type 2 centre row must exist before the next call, which
        // keeps the rows in the order the final assertion expects.
        waitFor(() -> members.findByMemberAndCircle(ann, bobs) != null && centre().contains("2: Ann "));
        as(ann, tok, "/mp/account/mod_profile", "nick_name", "Annie", "header_pic_url", "http://www.avatars.example/a.jpeg");
        // Once the profile change lands in the member row, later rows carry the nick Annie.
        waitFor(() -> "Annie".equals(members.findByMemberAndCircle(ann, bobs).getNick_name()));
        // notify_time is one hour ahead (3600000 ms), and the final checks expect a housework
        // alarm to be scheduled for it.
        as(ann, tok, "/mp/circle/create_housework", "circle_id", bobs, "message", "Bins out",
                "notify_time", System.currentTimeMillis() + 3600000, "notify_type", "CIRCLE");
        waitFor(() -> InstanceFactory.createInstance(HouseworkDao.class).findByCircle(bobs).size() == 1);
        as(ann, tok, "/mp/waypoint/create_waypoint", "circle_id", bobs, "name", "School", "waypoint_type", "SCOPE",
                "latitude", 39.9, "longitude", 116.4, "radius", 200, "address", "1 Road");
        waitFor(() -> InstanceFactory.createInstance(WayPointListDao.class).findByCircleAndType(bobs, "SCOPE").size() == 1);
        as(ann, tok, "/mp/waypoint/check_in", "circle_id", bobs, "pos", "Park gate", "latitude", 39.9, "longitude", 116.4);
        // Sent straight through the hub rather than over HTTP, this system message shows up as the
        // type 10 row "Mango+ New features".
        push(PreferenceHelper.getUser(main), "{\"subcmd\":\"CustomSystemMessage\",\"data\":"
                + "{\"nick_name\":\"Mango+\",\"create_time\":\"2026-01-02 10:00:00.000+0000\",\"msg\":\"New features\","
                + "\"url\":\"http://news.example/1\",\"title\":\"News\",\"action\":\"OPEN_URL\"}}");
        as(ann, tok, "/mp/circle/quit_circle", "circle_id", bobs);
        waitFor(() -> members.findByMemberAndCircle(ann, bobs) == null);
        // Bob joins Ann's circle by its QR code; Ann dissolves it.
        String anns = as(ann, tok, "/mp/circle/create_circle", "circle_name", "Ann's", "circle_type", "FAMILY")
                .getJSONObject("data").getString("circle_id");
        // Bob's own id and token, taken from the app's preferences, make this request as Bob.
        as(PreferenceHelper.getUser(main), PreferenceHelper.getInstance().getStringOrEmpty(main, "token"),
                "/mp/circle/join_circle_by_member_apply_no_answer", "circle_id", anns);
        waitFor(() -> InstanceFactory.createInstance(CircleDao.class).existsById(anns));
        as(ann, tok, "/mp/circle/delete_circle", "circle_id", anns);
        waitFor(() -> !InstanceFactory.createInstance(CircleDao.class).existsById(anns));

        List<String> rows = centre();
        // The newest rows, types 6 and 5, come from the circle changes after the system message
        // and have empty messages, while the check-in row carries its pos, Park gate.
        assertEquals("[6: Annie , 5: Annie , 10: Mango+ New features, 7: Annie Park gate, 8: Annie Annie added the place School, "
                + "3: Annie Bins out, 2: Ann ]", rows.toString());
        assertTrue(heard.containsAll(List.of("SGCircleOtherMemberJoin", "circlePersonInfoChange", "houseworkCreate",
                "scopeWayPointCreated", "SGCircleOtherMemberDelete", "medeletedbyother", "messageCenterChange")));
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The housework created an hour ahead has scheduled an alarm aimed at
        // HouseworkAlarmBroadcastReceiver.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent()
                .getComponent().getClassName().endsWith("HouseworkAlarmBroadcastReceiver")));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        // The icon opens a dialog whose news item leads to the message centre, and that screen
        // must show the system message; its screen text doubles as the failure message.
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news).performClick();
        Activity centre = ProfileJobTest.next(MessageCenterActivity.class);
        assertTrue(AppHost.screen(centre), AppHost.screen(centre).contains("New features"));
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter f = new IntentFilter();
        for (String a : actions) {
            // Each short name becomes the full action, for example houseworkCreate becomes
            // com.priraro.mangoplus.houseworkCreate.
            f.addAction("com.priraro.mangoplus." + a);
        }
        return f;
    }

    @Test
    public void crashIsWrittenToTheCrashFile() throws Exception {
        // Mounted external storage lets the channel, log and crash files be written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, LogUtils.logMode); // MG_LOG_LEVEL LOGCAT
        String tel = newPhone();
        String uid = register(tel, "Ann", "secret1");
        logIn(tel, "secret1");
        connect();
        File dir = new File(Environment.getExternalStorageDirectory(), "MangoPlus/log/crash");
        // channel.txt must end with a final line reading official.
        assertTrue(new String(Files.readAllBytes(new File(dir, "channel.txt").toPath())).endsWith("\nofficial"));

        // With MG_LOG_LEVEL FILE, a fresh process logs to logFile.txt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MG_LOG_LEVEL", "FILE");
        ReflectionHelpers.setStaticField(LogUtils.class, "logHandler", null);
        try {
            LogUtils.setLogMode(AppUtils.getLogLevel(app));
            LogUtils.info("SocketJobTest", "to the file log");
            File log = new File(Environment.getExternalStorageDirectory(), "MangoPlus/logFile.txt");
            // Polled until the file holds a line in the form |INFO|tag|message; readAll returns
            // empty bytes while the file is unreadable.
            waitFor(() -> log.exists() && new String(readAll(log)).contains("|INFO|SocketJobTest|to the file log"));
        } finally {
            // the handler stays: a socket thread may be logging to it right now
            LogUtils.setLogMode("LOGCAT");
            LogUtils.fileLogging = false;
        }

        // A push the app's code can't read fails on its worker thread; the process would end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A SGCircleInfoChange push without data makes dispatchNotify throw a
            // NullPointerException, as the crash text asserted below shows.
            push(uid, "{\"subcmd\":\"SGCircleInfoChange\"}");
            waitFor(() -> dir.list((d, n) -> n.startsWith("mpcrash")).length == 1);
            // The extra 1.5 s gives the crash writer time to finish after the file first appears.
            Thread.sleep(1500);
        } finally {
            // Removed in finally, so later tests run without the exit guard.
            System.setSecurityManager(null);
        }
        String crash = new String(readAll(dir.listFiles((d, n) -> n.startsWith("mpcrash"))[0]));
        // The crash file must start with TIME, name the exception under TYPE followed by
        // VersionCode 1, and include a stack frame from dispatchNotify.
        assertTrue(crash, crash.startsWith("TIME:") && crash.contains("TYPE:java.lang.NullPointerException\nVersionCode:1\n")
                && crash.contains("at com.priraro.mangoplus.socket.packages.NotifyCircleCmdPackage.dispatchNotify"));
    }

    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as empty, so waitFor keeps retrying instead of
            // failing.
            return new byte[0];
        }
    }
}
