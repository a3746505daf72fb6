/*
 * Tests of the map screen and a member's page. Mum runs the app under Robolectric, while Dad is a
 * simulated phone: Device logs in over HTTP and holds a raw TCP socket speaking the push protocol,
 * so his positions, check-ins and settings reach the server as a phone's would. family() builds
 * both Devices, home() logs Mum in and waits for Dad's joining push, and dadOnTheMap adds a place
 * and an invitee and then selects Dad. Mum's position is set through the system property
 * mangoplus.location in home() and cleared after each test. App time moves only through settle and
 * press, which advance the main looper while the server's threads run in real time.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.BroadcastUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class MapJobTest extends JobTest {

    /** A member on another phone: logged in through the HTTP API, with its own push socket. */
    static final class Device {
        /**
         * id and token sign every API call and the socket's CONN message, and circle is sent as
         * circle_id with every call.
         */
        final String tel, id, token, circle;
        final Socket socket;

        /** Logs in; creates a family circle "Home", or joins the one given (as by its QR code). */
        Device(String tel, String pw, String circle) throws Exception {
            this.tel = tel;
            JSONObject me = apiLogIn(tel, pw);
            id = me.getString("user_id");
            token = me.getString("token");
            // With no circle given, the new circle's id becomes this device's circle. During that
            // call the field is still unset, so circle_id goes out as null.
            this.circle = circle != null ? circle : call("/mp/circle/create_circle", "circle_name", "Home",
                    "circle_type", "FAMILY").getJSONObject("data").getString("circle_id");
            if (circle != null) {
                // Joining relies on this.circle already being set, because call() sends it as
                // circle_id.
                call("/mp/circle/join_circle_by_member_apply_no_answer");
            }
            // A raw connection to the server's push port; CONN with id and token is the first
            // message sent on it.
            socket = new Socket("127.0.0.1", 8482);
            send("CONN", "{\"id\":\"" + id + "\",\"token\":\"" + token + "\"}");
        }

        JSONObject call(String path, Object... kv) throws Exception {
            JSONObject b = new JSONObject();
            b.put("user_id", id);
            b.put("token", token);
            b.put("circle_id", circle);
            // kv holds key, value pairs in turn; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < kv.length; i += 2) {
                b.put((String) kv[i], kv[i + 1]);
            }
            return post(path, b);
        }

        private void send(String cmd, String body) throws Exception {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // For a 2-byte body "{}", command CONN and nanoTime 123, head is
            // "2|0|STD|20|123|CONN||", which is 21 characters long.
            String head = b.length + "|0|STD|20|" + System.nanoTime() + "|" + cmd + "||";
            OutputStream out = socket.getOutputStream();
            // The length field is the head plus the body plus 1 for the closing bar: 21 + 2 + 1 =
            // 24 in the example. head is ASCII, so its char count equals its byte count.
            out.write(("MG|" + (head.length() + b.length + 1) + "|" + head).getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.write('|');
            out.flush();
        }

        /** Reports a position, as the phone's location service does, and waits until the server has it. */
        void report(double lat, double lon, String address) throws Exception {
            send("FOOTPRINTCMD", "{\"subcmd\":\"reportpos\",\"lat\":" + lat + ",\"lon\":" + lon
                    + ",\"address\":\"" + address + "\"}");
            // Polls the server up to 1000 times at 20 ms, about 20 s, until last_pos shows the
            // address.
            for (int i = 0; i < 1000 && !address.equals(member(id, "last_pos")); i++) {
                Thread.sleep(20);
            }
            assertEquals(address, member(id, "last_pos"));
        }

        /** A field of a member of the circle, as this member's phone gets it from the server. */
        Object member(String id, String field) throws Exception {
            // Asks the server with this device's own token; any member of the circle can be looked
            // up.
            for (Object m : call("/mp/circle/get_circle_member_by_circleid").getJSONObject("data").getJSONArray("members")) {
                if (id.equals(((JSONObject) m).getString("member_id"))) {
                    return ((JSONObject) m).get(field);
                }
            }
            // null when the id is not a member of the circle.
            return null;
        }
    }

    /** Mum (returned first) and Dad in the circle "Home", each on a phone of their own. */
    static Device[] family(String mumTel, String dadTel) throws Exception {
        register(mumTel, "Mum", "secret1");
        register(dadTel, "Dad", "secret2");
        // Mum is built first, so her circle exists for Dad to join.
        Device mum = new Device(mumTel, "secret1", null);
        return new Device[] {mum, new Device(dadTel, "secret2", mum.circle)};
    }

    /** Mum at home logs in on the app; waits until Dad's joining has arrived and taps through the first-use guide. */
    static Activity home(String mumTel) throws Exception {
        // Set before logIn, so the app already has Mum's position when it starts; the tests expect
        // 39.9 and 116.39.
        System.setProperty("mangoplus.location", "39.90,116.39,Home street,Beijing");
        // An array, so the anonymous receiver can set the flag.
        boolean[] joined = {false};
        // Registered before logIn, so the join broadcast cannot come before the receiver is there.
        KidWatchApplication.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                joined[0] = true;
            }
        }, new IntentFilter("com.priraro.mangoplus.SGCircleOtherMemberJoin"));
        Activity main = logIn(mumTel, "secret1");
        settle(() -> joined[0]);
        return skipGuide(main);
    }

    /** Taps through the steps of a first-use guide, the layers that it puts over the main screen. */
    static Activity skipGuide(Activity main) {
        View screen = main.findViewById(R.id.main_frame_root_view);
        // At most three taps, and fewer once the root's parent has only the main frame left.
        for (int i = 0; i < 3 && ((ViewGroup) screen.getParent()).getChildCount() > 1; i++) {
            tap(screen);
        }
        return main;
    }

    /** The newest entry of the message centre. */
    static NotifyCenterVo latestNote() {
        List<?> notes = InstanceFactory.createInstance(NotifyCenterDao.class).findPage(0, 1);
        // An empty NotifyCenterVo when there is no entry, so callers can read fields without a
        // null check.
        return notes.isEmpty() ? new NotifyCenterVo() : (NotifyCenterVo) notes.get(0);
    }

    /**
     * Mum's phone goes off: no position any more, and the process ends, so the screens of this
     * test no longer get the next test's broadcasts (the app's broadcast manager is a singleton).
     */
    @After
    public void phoneOff() {
        offAfterTest();
    }

    static void offAfterTest() {
        // Static, so other tests can clear the property too.
        System.clearProperty("mangoplus.location");
    }

    /** Lets the app's clock run (timers, camera moves) until the condition holds. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 100 ms app time and 20 ms real sleep, about 30 s of app time and 6 s
        // of wall time for the server's threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Fails with "timed out" instead of letting the test go on with the condition false.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger's tap in the middle of the view, through the window as the touch screen gives it. */
    static void tap(View v) {
        // 50 ms stays well under Android's long-press timeout, so this counts as a click.
        press(v, 50);
    }

    /** A finger on the middle of the view for the given time. */
    static void press(View v, long ms) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The middle of the view in window coordinates, since the events go to the root view.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share downTime t, and the up's event time is t + ms.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock advances while the finger is down, so long-press handlers can fire when ms is
        // long enough.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
        // Lets click handlers and posted work run after the finger lifts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The screen that `from` opened last, as Android starts it. */
    static ActivityController<? extends Activity> opened(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume, and the controller is returned so back() can
        // pause and resume it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                next).setup();
    }

    /** The finished screen hands its result back to the one below it, which comes to the front again. */
    static void back(ActivityController<? extends Activity> below, Activity done) {
        ShadowActivity.IntentForResult asked = shadowOf(below.get()).getNextStartedActivityForResult();
        // Only a screen that was started for a result gets one.
        if (asked != null) {
            shadowOf(below.get()).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        // Pausing and resuming runs onPause and onResume, as when the screen comes back to the
        // front.
        below.pause().resume();
    }

    /** What the map draws: its markers and circles. */
    static List<?> overlays(Activity a, int mapId) {
        // Read by reflection from the map object's overlays field.
        return ReflectionHelpers.getField(((com.amap.api.maps.MapView) a.findViewById(mapId)).getMap(), "overlays");
    }

    static Marker markerAt(Activity main, double lat, double lon) {
        for (Object o : overlays(main, R.id.map)) {
            // Exact double comparison, which works because the tests look up the same literals
            // that were reported.
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == lat && ((Marker) o).getPosition().longitude == lon) {
                return (Marker) o;
            }
        }
        return null;
    }

    /** The text of the notification that the phone shows (pushes are handled on the socket's thread). */
    static String notice(Context c) {
        // The notification posted under id 0, or "" when none has been posted.
        Notification shown = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return shown == null ? "" : shown.tickerText.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The map with Mum, Dad at his office, the place "School" and Nan invited by SMS; Dad selected. */
    private Activity dadOnTheMap(Device[] f) throws Exception {
        // A place with a 300 radius, which shows on the map as a Circle overlay.
        f[1].call("/mp/waypoint/create_waypoint", "name", "School", "waypoint_type", "SCOPE", "latitude", 39.92,
                "longitude", 116.41, "radius", 300);
        Activity main = home(f[0].tel);
        f[1].report(39.91, 116.40, "Dad's office"); // after his joining is on Mum's phone, which would show him unplaced
        InviterUserVo nan = new InviterUserVo();
        nan.setCircle_id(f[0].circle);
        nan.setTel("13700001111");
        nan.setUser_name("Nan");
        nan.setUser_type("unregisted");
        DbService.saveInviter(nan);
        // The broadcast makes the map add the invited Nan to the member strip.
        BroadcastUtils.sendBroadcastWithExtra(main, "com.priraro.mangoplus.ContactsActivity.INVITE_UNREGISTED", "circle_id", f[0].circle);
        // Four heads (me, Dad, Nan and the add button), plus Dad's marker at his reported place.
        settle(() -> ((ViewGroup) main.findViewById(R.id.map_number_pic_contain)).getChildCount() == 4
                && markerAt(main, 39.91, 116.40) != null);
        // Index 1 is Dad, which opens his info window.
        tap(((ViewGroup) main.findViewById(R.id.map_number_pic_contain)).getChildAt(1));
        settle(() -> main.findViewById(R.id.mark_info_name) != null);
        return main;
    }

    @Test
    public void familyMembersOnTheMap() throws Exception {
        Activity main = dadOnTheMap(family(newPhone(), newPhone()));
        ViewGroup strip = main.findViewById(R.id.map_number_pic_contain);
        String[] names = {"我", "Dad", "Nan", "添加"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.text_head_location_icon)).getText().toString());
        }
        // Mum's marker is at the position from the property, and Dad's info window is open.
        assertTrue(markerAt(main, 39.90, 116.39) != null && markerAt(main, 39.91, 116.40).isInfoWindowShown());
        assertTrue(overlays(main, R.id.map).stream().anyMatch(o -> o instanceof Circle));
        assertEquals("Dad", text(main, R.id.mark_info_name));
        // From 39.90,116.39 to 39.91,116.40 is 0.01° of latitude, about 1.11 km, and 0.01° of
        // longitude, about 0.85 km at this latitude. Together that is about 1.40 km, shown to one
        // decimal place.
        assertEquals("1.4公里", text(main, R.id.mark_info_distance));
        assertEquals("Dad's office", text(main, R.id.mark_address));
        assertTrue(text(main, R.id.mark_update_time).endsWith("更新"));

        settle(() -> { // the position that tapping Dad asked for rebuilds the strip when it comes, maybe under the finger
            tap(strip.getChildAt(3));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals("com.priraro.mangoplus.mainframe.addmember.AddMemberActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMembersPage() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        // Dad's picture URL, checked on the big-picture screen at the end.
        f[1].call("/mp/account/mod_profile", "header_pic_url", "http://127.0.0.1:8090/dad.png");
        Activity main = dadOnTheMap(f);
        tap(main.findViewById(R.id.mark_info_name));
        // Tapping the name opens Dad's page.
        Activity page = opened(main).get();
        assertEquals("Dad", text(page, R.id.name));
        assertEquals("Dad's office", text(page, R.id.position));
        assertTrue(text(page, R.id.distance_update_time).startsWith("1.4公里 "));

        tap(page.findViewById(R.id.call_phone));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the one the server holds for Dad.
        assertEquals("tel:" + f[1].member(f[1].id, "tel"), dial.getDataString());

        tap(page.findViewById(R.id.save_phone));
        // create_new in the save dialog inserts a new contact.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_new).performClick();
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Dad", contact.getCharSequenceExtra(ContactsContract.Intents.Insert.NAME).toString());

        ReflectionHelpers.setStaticField(ShareUtils.class, "mActivity", null); // no share yet in this run
        page.findViewById(R.id.to_wechat).performClick();
        // No WeChat client is installed under Robolectric, so the share ends in this toast.
        settle(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Reset, so the next settle waits for a new toast instead of matching this one.
        ShadowToast.reset();

        tap(page.findViewById(R.id.share_position));
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        settle(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        String link = ReflectionHelpers.getField(page, "shareUrl");
        // Dad's longitude 116.40 shows as 116.4 in the link.
        assertTrue(link.startsWith("http://127.0.0.1:8480/mp/locale?lon=116.4&lat=39.91&user_id=" + f[1].id));
        // The link is fetched from the local server, and its page must show Dad's address.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Dad's office"));
        }

        tap(page.findViewById(R.id.head_icon));
        Intent big = shadowOf(page).getNextStartedActivity();
        // The big-picture screen gets the URL in the extra "image".
        assertEquals("http://127.0.0.1:8090/dad.png", big.getStringExtra("image"));
    }

    @Test
    public void shareOrStopSharingMyPosition() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        ImageView share = main.findViewById(R.id.map_share);
        tap(share);
        // Turning sharing off asks for confirmation, and "but" confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.but).performClick();
        settle(() -> "已关闭位置共享".equals(ShadowToast.getTextOfLatestToast()));
        // The icon is identified by the resource it was created from.
        assertEquals(R.drawable.map_fragment_share_off_bg_selector, shadowOf(share.getDrawable()).getCreatedFromResId());
        // Dad reads Mum's share_pos from the server.
        assertEquals("NO", f[1].member(f[0].id, "share_pos"));

        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored afterwards.
        NetworkInfo wifi = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        tap(share); // offline: the phone says so and sends nothing
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // time enough for a request sent all the same
        ShadowLooper.idleMainLooper();
        // Still NO, so no request was sent while offline.
        assertEquals("NO", f[1].member(f[0].id, "share_pos"));
        shadowOf(net).setActiveNetworkInfo(wifi);

        // Turning sharing on needs no confirmation.
        tap(share);
        settle(() -> "已开启位置共享".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.share_on, shadowOf(share.getDrawable()).getCreatedFromResId());
        assertEquals("YES", f[1].member(f[0].id, "share_pos"));

        // Dad turns off his own sharing, and the change must reach Mum's local database by push.
        f[1].call("/mp/circle/set_circle_member_share", "share_pos", "NO", "share_footprint", "NO");
        settle(() -> "NO".equals(DbService.getCircleMember(f[0].circle, f[1].id).getCircleMemberVO().getShare_pos()));
    }

    @Test
    public void positionsInTheBackground() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        // Mum's first position reached the server from the app, matching the property.
        assertEquals(39.9, ((Number) f[1].member(f[0].id, "last_latitude")).doubleValue(), 0);
        assertEquals(116.39, ((Number) f[1].member(f[0].id, "last_longitude")).doubleValue(), 0);

        f[1].report(39.95, 116.45, "Park");
        settle(() -> markerAt(main, 39.95, 116.45) != null);
        // The local database has Dad's new place too, not only the map.
        assertEquals("Park", DbService.getCircleMember(f[0].circle, f[1].id).getCircleMemberVO().getLast_pos());
    }

    @Test
    public void checkIn() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        tap(main.findViewById(R.id.check_in_btn));
        Activity checkIn = opened(main).get();
        // The address comes from the position that home() set.
        assertEquals("Homestreet", text(checkIn, R.id.check_in_address));
        tap(checkIn.findViewById(R.id.right_text));
        settle(checkIn::isFinishing);
        // The toast shows once the screen has sent the check-in and finished.
        assertEquals("位置已发送", ShadowToast.getTextOfLatestToast());

        // Dad checks in over the API, and Mum gets the push.
        f[1].call("/mp/waypoint/check_in", "pos", "Dad's office", "latitude", 39.91, "longitude", 116.40);
        // The notification's text is the tag, Dad's name, the circle and the place.
        settle(() -> "[签到]Dad(Home) 正在 Dad's office".equals(notice(main)));
        assertEquals(7, latestNote().getType());
    }

    @Test
    public void checkInNeedsAPosition() throws Exception {
        // This test never calls home(), so mangoplus.location is not set and the app has no
        // position for the user.
        String tel = newPhone();
        register(tel, "Aunt", "secret3");
        Activity main = skipGuide(logIn(tel, "secret3"));
        tap(main.findViewById(R.id.check_in_btn));
        assertEquals("无法获取当前用户的地理位置，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
