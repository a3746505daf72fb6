/*
 * Runs the app's member-adding and invitation flows end to end under Robolectric. One user goes
 * through the real screens while other members are registered and driven through API calls, and
 * each test then taps, swipes and scans its way forward and checks toasts, started intents,
 * dialogs, notifications and on-screen text. A small content provider, Rows, serves rows the test
 * sets for contacts and the SMS outbox, and it is emptied before every test. Helpers build each
 * next screen from the intent the previous one started, so a test must follow the app's own order
 * of screens.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.ErActivity;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoQRActivity;
import com.priraro.mangoplus.qrcodescan.MipcaActivityCapture;
import com.priraro.mangoplus.register.RegisterPhoneActivityV2;
import com.priraro.mangoplus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Adding members and invitations. */
public class MemberJobTest extends JobTest {
    /**
     * The unspaced form of the number that Gran's contact row stores with spaces; the contact list
     * and the SMS address are both expected to show it this way.
     */
    private static final String GRAN = "13800001111";
    /**
     * Column names of the contacts cursor, in the order that each row array in inviteFromContacts
     * fills them: id, name, number, sort key.
     */
    private static final String[] PHONE_BOOK = {"_id", "display_name", "data1", "sort_key"};

    /** The phone's contacts and SMS outbox: the rows a person has there, handed to any query. */
    public static class Rows extends ContentProvider {
        /**
         * Both maps are static so that the provider instance Robolectric creates reads the same
         * data the test wrote; they are keyed by URI authority.
         */
        static final Map<String, String[]> columns = new HashMap<>();
        /**
         * Cleared before each test; columns is not, so a table's names are simply put again when
         * it is first used in a test.
         */
        static final Map<String, List<Object[]>> rows = new HashMap<>();

        /**
         * The first call for an authority in a test creates its empty list, records the column
         * names and registers this provider for that authority. Later calls return that same list
         * and ignore the names, so the test adds rows straight into what queries will read.
         */
        static List<Object[]> table(String authority, String... names) {
            if (rows.putIfAbsent(authority, new ArrayList<>()) == null) {
                columns.put(authority, names);
                Robolectric.setupContentProvider(Rows.class, authority);
            }
            return rows.get(authority);
        }

        /**
         * Projection, selection, arguments and sort order are all ignored, so every query returns
         * every row of that authority in the order added. For example, both Dad and Gran come back
         * whatever the app filters on. table must already have been called for the authority in
         * this test.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns.get(uri.getAuthority()));
            rows.get(uri.getAuthority()).forEach(cursor::addRow);
            return cursor;
        }
        /**
         * Returning true marks the provider as loaded; the write methods do nothing and report
         * nothing changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void emptyPhone() {
        // Without this, contacts or outbox rows from one test would still be served in the next.
        Rows.rows.clear();
        // The scanner's beep: the speaker plays whatever it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Another member on their own phone: registered and signed in through the API; user_id, token, tel. */
    private static JSONObject member(String nick) throws Exception {
        String tel = newPhone();
        register(tel, nick, "secret9");
        // The password must match the one given to register, or the API sign-in would not return
        // the member's token.
        return apiLogIn(tel, "secret9");
    }

    private static String newCircle(JSONObject who, String name) throws Exception {
        // The id comes from data.circle_id of the create_circle reply and is what later calls pass
        // as circle_id.
        return call(who, "/mp/circle/create_circle", "circle_name", name).getJSONObject("data").getString("circle_id");
    }

    /** Mum's first login: the app makes her circle and opens the add-member screen for it. */
    private static Activity[] mumOnHerPhone() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        // Two seconds of main-looper time let the login's posted work run before the test waits
        // for a started screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The first screen started from main is the add-member screen; it is built and set up from
        // that intent.
        Activity add = started(main);
        // Three 50 ms touches on the main content view step through the guide so that later taps
        // reach the map.
        for (int step = 0; step < 3; step++) {
            touch(main.findViewById(R.id.content), 50); // through the map's first-run guide
        }
        // Callers rely on this order: the main screen at index 0, the add-member screen at index
        // 1.
        return new Activity[] {main, add};
    }

    /** Builds the activity that the app started last from this one. */
    private static Activity started(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // one. Callers first wait with peekNextStartedActivity, which leaves it in place.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the name in the intent's component, so one helper builds any
        // screen, and setup brings it to a resumed, visible state.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Waits until the app starts an activity with this action or class name; skips others. */
    private static Intent next(Activity from, String what) throws InterruptedException {
        // A one-element array lets the lambda hand its match back out.
        Intent[] got = new Intent[1];
        waitFor(() -> {
            // Started intents are drained until one matches, and the ones skipped are gone for
            // good. The null check on got stops draining as soon as a match is found, leaving any
            // later intents for other helpers.
            for (Intent i; got[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A match is either the action or a class name ending, e.g. "MipcaActivityCapture"
                // matches the fully qualified capture class. The component check covers implicit
                // intents such as ACTION_SENDTO, which have no component.
                if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().endsWith(what)) {
                    got[0] = i;
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string. The first one in
        // layout order is clicked, and get(0) throws if none was found.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Waits until the screen shows this text; each look lets a frame pass. */
    private static void shows(Activity activity, String text) throws InterruptedException {
        waitFor(() -> {
            // Each look advances the main looper by 20 ms so that posted updates reach the screen
            // before its text is read.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return AppHost.screen(activity).contains(text);
        });
    }

    private static String toast() throws InterruptedException {
        // This waits for any toast at all, so callers reset ShadowToast first wherever an earlier
        // toast would otherwise end the wait early.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger on the screen at this view's centre, held for so long. */
    private static void touch(View view, long millis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates: a 200×80 view at (0,100) is touched at (100,140).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Sending the event to the root routes it through the hierarchy the way a real touch is
        // routed.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling between down and up is what lets press timers run; the 1000 ms hold in the
        // message centre is long enough to open its delete dialog.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y, 0));
        // A second of idle after the release lets click handlers and animations finish before the
        // next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger drawn up (negative) or down the view by so many pixels. */
    private static void swipe(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The finger starts 5 px inside the edge opposite the drag, so the whole drag stays over
        // the view. An upward dy of -300 on a 600 px view runs from y 595 to 295.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + (dy < 0 ? view.getHeight() - 5 : 5);
        long t = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each 50 ms apart, cover a quarter of dy each; with dy -300 they reach -75,
        // -150, -225 and -300 from the start.
        for (int i = 1; i <= 4; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        // The up event comes at 250 ms at the full distance, and the idle that follows lets the
        // scroll settle and any page it triggers load.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A tap on the map's member strip item that shows this text. */
    private static void tapStrip(Activity main, String text) {
        // Idling first lets the strip lay out its items before they are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup strip = main.findViewById(R.id.map_number_pic_contain);
        // Each item is searched on its own so that the touch lands on the whole item that holds
        // the text, not on the text view alone.
        for (int i = 0; i < strip.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            strip.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                touch(strip.getChildAt(i), 50);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the strip");
    }

    /** Contacts: Dad, who has the app, is added; Gran, who has not, gets the SMS, which she is sent. */
    private static void inviteFromContacts(Activity add, String dadTel) throws Exception {
        // Registering under the contacts authority makes the app's contact query return exactly
        // these two rows.
        List<Object[]> book = Rows.table(ContactsContract.AUTHORITY, PHONE_BOOK);
        book.add(new Object[] {1, "Dad", dadTel, "dad"});
        book.add(new Object[] {2, "Gran", "138 0000 1111", "gran"});
        add.findViewById(R.id.contact_layout).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity contacts = started(add);
        String list = AppHost.screen(contacts);
        // Both labels must be present: Dad, who has the app, is offered "添加", and Gran, who does
        // not, is offered "邀请".
        assertTrue(list, list.contains("Dad") && list.contains("添加") && list.contains(GRAN) && list.contains("邀请"));
        click(contacts, "添加");
        assertEquals("邀请已发送", toast());
        click(contacts, "邀请");
        // Inviting Gran opens an SMS composer; next skips any other started intents until the
        // ACTION_SENDTO one.
        Intent sms = next(contacts, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + GRAN, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://share.example/download?t="));
        // The sent text is put into an "sms" table and the outbox URI is notified, as a phone
        // records a sent message. After this, the tests expect Gran on Mum's strip.
        Rows.table("sms", "address", "body").add(new Object[] {GRAN, sms.getStringExtra("sms_body")});
        contacts.getContentResolver().notifyChange(Uri.parse("content://sms/outbox"), null);
        // Finishing the list and idling returns control to the add-member screen.
        contacts.finish();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Picks a picture in the scanner's album and returns the screen that the scan opens. */
    private static Activity scan(Activity add, Uri picture) throws Exception {
        add.findViewById(R.id.scan_layout).performClick();
        Intent scanning = next(add, "MipcaActivityCapture");
        Activity capture = Robolectric.buildActivity(MipcaActivityCapture.class, scanning).setup().get();
        // The title's right button opens the album. The loop skips any other requests for a result
        // until it reaches the chooser, whose result then carries the picture URI.
        capture.findViewById(R.id.right).performClick();
        Intent pick;
        do {
            pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(pick.getAction()));
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // A capture screen that is still open means the scan did not lead anywhere and is returned
        // as is. Otherwise its result code and intent are passed back to the add-member screen,
        // which starts the card screen that is returned.
        if (!capture.isFinishing()) {
            return capture;
        }
        shadowOf(add).receiveResult(scanning, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return started(add);
    }

    /** The picture that the app saved last, as the gallery hands it on (the media-scan broadcast). */
    private static Uri savedPicture() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The search runs from the newest broadcast back. If no media-scan broadcast was sent, the
        // index goes below zero and get throws, which fails the test.
        for (int i = sent.size() - 1; ; i--) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.get(i).getAction())) {
                return sent.get(i).getData();
            }
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Activity openMessageCentre(Activity main) throws Exception {
        // The icon opens a dialog whose news entry starts the message centre.
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news).performClick();
        return started(main);
    }

    @Test
    public void addMemberScreenOffersScanContactsWechatAndMyQr() throws Exception {
        Activity main = mumOnHerPhone()[0];
        // The menu dialog's add-member entry opens the same add-member screen as the first login
        // does.
        main.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_member).performClick();
        Activity add = started(main);
        String screen = AppHost.screen(add);
        for (String option : new String[] {"扫一扫", "从手机通讯录添加", "通过微信邀请", "我的二维码"}) {
            assertTrue(screen, screen.contains(option));
        }
        add.findViewById(R.id.wechat_layout).performClick();
        // The chat-invite option only shows this toast here, since no chat client is installed in
        // the test.
        assertEquals("请安装微信客户端", toast());
        add.findViewById(R.id.qrcode_layout).performClick();
        String qr = AppHost.screen(started(add));
        assertTrue(qr, qr.contains("我的二维码") && qr.contains("Mum"));
        // The strip's "添加" item must open AddMemberActivity for the circle the map is currently
        // showing.
        tapStrip(main, "添加");
        assertEquals(((MainFramesActivity) main).currentCircleId, next(main, "AddMemberActivity").getStringExtra("circle_id"));
    }

    @Test
    public void contactsInviteTheRegisteredAndSmsTheOthers() throws Exception {
        JSONObject dad = member("Dad");
        Activity[] mum = mumOnHerPhone();
        inviteFromContacts(mum[1], dad.getString("tel"));
        String strip = AppHost.screen(mum[0]);
        // Dad is shown whole and Gran is shown cut short as "Gra...".
        assertTrue(strip, strip.contains("Dad") && strip.contains("Gra..."));
        register(GRAN, "Gran", "secret2");
        // Dad accepts through the API, naming Mum's current circle and Mum's user id as inviter; a
        // ret of 0 is taken as success.
        JSONObject answer = call(dad, "/mp/circle/circle_invite_answer", "circle_id",
                ((MainFramesActivity) mum[0]).currentCircleId, "inviter_id", AppUtils.getInstance().getUserId(mum[0]));
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("ret"));
        // Dad's joining reloads Mum's map, which drops Gran too: she has registered since.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return !AppHost.screen(mum[0]).contains("Gra...");
        });
        assertTrue(AppHost.screen(mum[0]).contains("Dad"));
    }

    @Test
    public void pendingInviteesAreInvitedAgainOrDeleted() throws Exception {
        Activity[] mum = mumOnHerPhone();
        Activity main = mum[0];
        inviteFromContacts(mum[1], member("Dad").getString("tel"));
        tapStrip(main, "Dad");
        // Tapping Dad, who has the app, opens the inviter dialog, whose title names him.
        android.app.Dialog registered = ShadowDialog.getLatestDialog();
        assertEquals("Dad暂未加入该圈", ((TextView) registered.findViewById(R.id.map_inviter_title)).getText().toString());
        // Reset so that the wait sees the resend's toast and not the one from the first invite.
        ShadowToast.reset();
        registered.findViewById(R.id.map_inviter_repeat_send_msg).performClick();
        assertEquals("邀请已发送", toast());
        registered.findViewById(R.id.map_inviter_delete_user).performClick();
        tapStrip(main, "Gra...");
        // Gran, who has not registered, gets the other dialog, whose resend opens the SMS composer
        // again.
        android.app.Dialog unregistered = ShadowDialog.getLatestDialog();
        unregistered.findViewById(R.id.map_uninviter_repeat_send_msg).performClick();
        assertEquals("smsto:" + GRAN, next(main, Intent.ACTION_SENDTO).getDataString());
        unregistered.findViewById(R.id.map_uninviter_delete_user).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String strip = AppHost.screen(main);
        assertFalse(strip, strip.contains("Dad") || strip.contains("Gra..."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningACircleJoinsItAndScanningAUserInvitesThem() throws Exception {
        JSONObject dad = member("Dad");
        String dads = newCircle(dad, "Dads");
        Activity[] mum = mumOnHerPhone();
        Intent circleQr = new Intent().putExtra("circle_id", dads).putExtra("circle_name", "Dads");
        // Saving the circle's QR picture sends a media-scan broadcast, which is how savedPicture
        // finds its URI.
        Robolectric.buildActivity(ErActivity.class, circleQr).setup().get().findViewById(R.id.right).performClick();
        Activity circleCard = scan(mum[1], savedPicture());
        // The card is ready once the member count has loaded; Dad is the circle's only member.
        shows(circleCard, "成员:1人");
        assertTrue(AppHost.screen(circleCard).contains("Dads"));
        circleCard.findViewById(R.id.info_confirm).performClick();
        waitFor(() -> MainFramesActivity.circleItems.size() == 2); // the circle itself comes by its SGCircleJoin push
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(mum[0], next(circleCard, "MainFramesActivity"));
        assertEquals("Dads", ((TextView) mum[0].findViewById(R.id.circle_name)).getText().toString());

        // The personal QR carries Dad's user id, so scanning it leads to a user card whose confirm
        // sends an invitation rather than a join.
        Intent dadsQr = new Intent().putExtra("personalInfo", dad.getString("user_id")).putExtra("name", "Dad");
        Robolectric.buildActivity(PersonalInfoQRActivity.class, dadsQr).setup().get().findViewById(R.id.right).performClick();
        Activity userCard = scan(mum[1], savedPicture());
        shows(userCard, "Dad");
        ShadowToast.reset();
        userCard.findViewById(R.id.info_confirm).performClick();
        assertEquals("邀请信息已发送", toast());
    }

    @Test
    public void messageCentreAcceptsIgnoresOpensDeletesAndClears() throws Exception {
        JSONObject mum = member("Mum");
        String tel = newPhone();
        String dad = register(tel, "Dad", "secret1");
        String last = null;
        // Eleven circles, each inviting Dad, give one page more than the list's first page; last
        // keeps the id of Mums11.
        for (int i = 1; i <= 11; i++) {
            last = newCircle(mum, "Mums" + i);
            call(mum, "/mp/circle/join_circle_by_invite_member", "circle_id", last, "target_id", dad, "msg", "");
        }
        Activity main = logIn(tel, "secret1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The notification title ends in the count of invitations, so "(11)" means all of them
        // have arrived.
        waitFor(() -> shadowOf(notificationManager()).getAllNotifications().size() > 0
                && shadowOf(notificationManager()).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("(11)"));
        Activity centre = openMessageCentre(main);
        ListView list = centre.findViewById(R.id.message_list);
        // One header, a first page of ten rows and one footer.
        assertEquals(1 + 10 + 1, list.getCount());
        // Each swipe moves half the list height up until the footer is in view, which loads the
        // next page.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            swipe(list, -list.getHeight() / 2); // the footer scrolled into view loads the next page
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1 + 11 + 1 + 1, list.getCount());
        // Swiping back down until the first child sits at the top brings the newest row, Mums11,
        // into view.
        while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
            swipe(list, list.getHeight() / 2);
        }
        assertTrue(AppHost.screen(centre).contains("Mum 邀请你加入 Mums11"));
        // click takes the first match, so accepting hits the top row and ignoring then hits the
        // next row that still offers "忽略".
        click(centre, "同意");
        shows(centre, "已同意");
        click(centre, "忽略");
        assertTrue(AppHost.screen(centre).contains("已忽略"));
        waitFor(() -> MainFramesActivity.circleItems.size() == 2);
        // Reopening the centre reloads the rows, and the ignored one must still show as ignored.
        String again = AppHost.screen(openMessageCentre(main)); // the ignored row stays ignored
        assertTrue(again, again.contains("已忽略") && !again.contains(": 忽略") && !again.contains(": 同意"));

        // A zone waypoint in Mums11 produces a message with a details link that opens the
        // waypoint's screen.
        call(mum, "/mp/waypoint/create_waypoint", "circle_id", last, "waypoint_type", "SCOPE", "name", "School",
                "latitude", 39.9, "longitude", 116.4, "radius", 200);
        shows(centre, "查看详情");
        click(centre, "查看详情");
        assertTrue(next(centre, "CoordinateCircleActivity").getStringExtra("waypoint_id") != null);
        // A one-second press on the third child opens the delete dialog; afterwards the accepted
        // Mums11 invitation is gone while the waypoint message stays.
        touch(list.getChildAt(2), 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String rest = AppHost.screen(centre);
        assertTrue(rest, rest.contains("查看详情") && !rest.contains("邀请你加入 Mums11"));
        // The right button clears all messages after confirming, leaving no rows between the
        // header and footer.
        centre.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void invitationsBeforeRegisteringAwaitTheFirstLogin() throws Exception {
        JSONObject mum = member("Mum");
        String tel = newPhone();
        // Mum invites a number that has not registered yet.
        call(mum, "/mp/circle/join_circle_by_invite_unregister_member", "circle_id", newCircle(mum, "Mums"),
                "invite_phone", tel, "msg", "");
        // Gran then registers through the screens in order: phone number and confirm dialog,
        // verification code, then nickname and password.
        Activity phone = Robolectric.buildActivity(RegisterPhoneActivityV2.class).setup().get();
        ((EditText) phone.findViewById(R.id.phone_number)).setText(tel);
        phone.findViewById(R.id.next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Activity code = started(phone);
        ((EditText) code.findViewById(R.id.captcha)).setText(verifyCode(tel));
        code.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        Activity info = started(code);
        ((EditText) info.findViewById(R.id.nickname)).setText("Gran");
        ((EditText) info.findViewById(R.id.password)).setText("secret3");
        info.findViewById(R.id.title_right).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        started(info);
        AppHost.runServices();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        NotificationManager notices = notificationManager();
        waitFor(() -> shadowOf(notices).getAllNotifications().size() > 0);
        // The notification's pending intent is read back and built as a screen, just as a tap on
        // the notice would open it.
        Intent tapped = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity centre = Robolectric.buildActivity(
                Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup().get();
        String shown = AppHost.screen(centre);
        assertTrue(shown, shown.contains("Mum 邀请你加入 Mums") && shown.contains("同意"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyPhoneBookOrAPictureWithoutACodeIsTold() throws Exception {
        Activity add = mumOnHerPhone()[1];
        // Registering the contacts table with no rows makes the phone book empty, which the app
        // reports with a toast.
        Rows.table(ContactsContract.AUTHORITY, PHONE_BOOK);
        add.findViewById(R.id.contact_layout).performClick();
        assertEquals("本地通讯录联系人为空", toast());

        // A 200×200 picture of one solid colour has no code; the capture screen stays open and
        // reports it.
        File plain = new File(add.getCacheDir(), "sky.png");
        Bitmap sky = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sky.eraseColor(0xff88ccff);
        try (FileOutputStream out = new FileOutputStream(plain)) {
            sky.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowToast.reset();
        Activity capture = scan(add, Uri.fromFile(plain));
        assertFalse(capture.isFinishing());
        assertEquals("无效的二维码", toast());

        // A text file with a picture's name cannot be decoded at all and gets the same report.
        File notes = new File(add.getCacheDir(), "notes.jpg"); // not a picture at all
        Files.writeString(notes.toPath(), "shopping list");
        ShadowToast.reset();
        assertFalse(scan(add, Uri.fromFile(notes)).isFinishing());
        assertEquals("无效的二维码", toast());
    }
}
