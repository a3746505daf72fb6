/*
 * Instrumented tests of the family-circle chat: a Robolectric copy of the app signs in as Mum,
 * while a Peer plays Dad on a real socket and through the HTTP API against a locally running
 * server. Each test calls family() to create both members and the circle "Home", then drives the
 * screens by clicks, touches and started intents. It checks the result in three places: the frames
 * Dad's socket receives, the rows ChatContentDao stores for the circle, and the views or
 * notifications Mum sees. Every screen built through started() is kept in the static screens list
 * and destroyed after each test.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.WebViewActivity;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.familychat.BigHeaderShowerActivity;
import com.priraro.mangoplus.familychat.ImageDetailsActivity;
import com.priraro.mangoplus.location.InfoMessageActivity;
import com.priraro.mangoplus.media.OssUploader;
import com.priraro.mangoplus.media.UploadCallback;
import com.priraro.mangoplus.singlechat.SingleIMActivity;
import com.priraro.mangoplus.singlechat.SingleIMFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The circle's group chat, pictures and avatars, receiving. */
public class ChatJobTest extends JobTest {

    /**
     * Another member's phone: registers and signs in through the HTTP API and holds the push
     * socket as the app's SocketService does; keeps the chat messages that reach it.
     */
    static final class Peer implements AutoCloseable {
        /**
         * Each Peer has a fresh phone number, so every test registers a new member and runs
         * unaffected by earlier ones.
         */
        final String tel = newPhone();
        final JSONObject login;
        /**
         * Filled by the reader thread and read by the test thread, so it must be a concurrent
         * list; the reader never removes entries.
         */
        final List<JSONObject> chats = new CopyOnWriteArrayList<>();
        /**
         * The connection opens while the fields are initialised, before the constructor body runs,
         * so the socket is already open when the reader thread starts.
         */
        private final Socket socket = new Socket("127.0.0.1", 8482);

        /**
         * Order matters here: the account must exist and be logged in before CONN can carry its
         * token, and the reader starts before CONN is sent so no reply is missed.
         */
        Peer(String nick) throws Exception {
            register(tel, nick, "secret9");
            login = apiLogIn(tel, "secret9");
            // A daemon thread, so a reader still blocked on the socket does not keep the test JVM
            // alive.
            Thread reader = new Thread(this::read, "peer-" + nick);
            reader.setDaemon(true);
            reader.start();
            send("CONN", of("id", id(), "token", login.getString("token"), "type", "USER", "connType", "LONG"));
        }

        String id() {
            return login.getString("user_id");
        }

        /** An HTTP API call as this member; its data. */
        JSONObject call(String path, Object... kv) throws Exception {
            return JobTest.call(login, path, kv).getJSONObject("data");
        }

        void say(String circleId, String type, JSONObject data) throws IOException {
            // The circle id is the only listener, so the server delivers the message to the
            // members of that circle.
            send("IMCMD", of("listenerids", new String[] {circleId}, "datatype", type, "data", data, "speakerid", id()));
        }

        void say(String circleId, String text) throws IOException {
            say(circleId, "TEXT", of("text", text));
        }

        /** The texts of the chat messages that reached this member. */
        List<String> heard() {
            // Each entry is the datatype, a space and the raw data string, e.g. "TEXT
            // {\"text\":\"hi\"}", so tests can compare a whole message as one string.
            List<String> texts = new ArrayList<>();
            for (JSONObject c : chats) {
                texts.add(c.getString("datatype") + " " + c.getString("data"));
            }
            return texts;
        }

        /**
         * Synchronized so that frames from concurrent callers cannot interleave on the shared
         * output stream.
         */
        private synchronized void send(String cmd, JSONObject json) throws IOException {
            byte[] body = json.toJSONString().getBytes(StandardCharsets.UTF_8);
            // The header is BODYLEN|0|STD|20|ID|CMD| followed by an empty EXTRA field: the binary
            // length is always 0, and the id is NEEDACK followed by a random UUID.
            byte[] head = (body.length + "|0|STD|20|NEEDACK" + UUID.randomUUID() + "|" + cmd + "||")
                    .getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // TOTAL counts the header, the body and the closing bar. For a 2-byte body and a
            // 60-byte header it is 63, written as "MG|63|".
            out.write(("MG|" + (head.length + body.length + 1) + "|").getBytes(StandardCharsets.UTF_8));
            out.write(head);
            out.write(body);
            out.write('|');
            out.flush();
        }

        /** Frames MG|TOTAL|BODYLEN|BINLEN|STD|20|ID|CMD|EXTRA|BODY|BINARY. */
        private void read() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                while (true) {
                    StringBuilder total = new StringBuilder();
                    // Skips the "MG" tag and collects only the digits between the first and second
                    // bars, which give the length of the rest of the frame.
                    for (int c, bars = 0; bars < 2; ) {
                        // End of stream, for example after close(), ends the thread quietly.
                        if ((c = in.read()) < 0) {
                            return;
                        }
                        if (c == '|') {
                            bars++;
                        } else if (bars == 1) {
                            total.append((char) c);
                        }
                    }
                    byte[] f = in.readNBytes(Integer.parseInt(total.toString()));
                    // ISO-8859-1 maps each byte to exactly one char, so the header fields split
                    // cleanly. The limit of 8 keeps everything after EXTRA in h[7].
                    String[] h = new String(f, StandardCharsets.ISO_8859_1).split("\\|", 8);
                    // The body is located from the end of the frame, because it is followed only
                    // by a bar and BINLEN binary bytes. With f.length 100, BINLEN 0 and BODYLEN
                    // 30, start is 100-0-1-30 = 69, so the body is bytes 69..98 and byte 99 is the
                    // bar.
                    int bodyLen = Integer.parseInt(h[0]), start = f.length - Integer.parseInt(h[1]) - 1 - bodyLen;
                    // The body is decoded from byte offsets rather than from the split string, so
                    // multi-byte UTF-8 text keeps its true length.
                    JSONObject body = JSON.parseObject(new String(f, start, bodyLen, StandardCharsets.UTF_8));
                    // Only chat pushes are kept; other commands, such as acknowledgements, are
                    // read and dropped.
                    if ("IMCMD".equals(h[5]) && "CHAT".equals(body.getString("subcmd"))) {
                        chats.add(body);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    static JSONObject of(Object... kv) {
        // An ordered JSONObject keeps keys in insertion order, so the serialized data matches the
        // strings the tests compare against. Arguments alternate key and value; an odd count
        // throws ArrayIndexOutOfBoundsException.
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    /** Logs in on the app as a person does and waits for its push socket to be signed in. */
    static Activity signIn(String tel, String uid) throws Exception {
        Activity main = logIn(tel, "secret1");
        // The server's static map, read by reflection, whose keys are the ids of users whose
        // socket has signed in.
        Map<String, ?> online = ReflectionHelpers.getStaticField(Class.forName("server.Hub"), "online");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the socket connects after its 1 s check
        waitFor(() -> online.containsKey(uid));
        return main;
    }

    /**
     * The News tab's conversation list (a person taps another tab first when on it already): the
     * top one, since quick circle changes can leave an older list shown beneath it.
     */
    static ListView news(Activity main) {
        // Leaving for the location tab and coming back makes the News tab refresh even when it is
        // already selected.
        main.findViewById(R.id.location_layout).performClick();
        main.findViewById(R.id.news_layout).performClick();
        // Lets the app's services run, so the list is rebuilt before it is read.
        AppHost.runServices();
        ListView top = null;
        // The loop keeps overwriting top, so the last visible SingleIMFragment in the manager's
        // list wins.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof SingleIMFragment && f.isVisible()) {
                top = (ListView) f.getView();
            }
        }
        if (top == null) {
            throw new AssertionError("no News tab");
        }
        return top;
    }

    /** The screens that the tests opened; closed after each test, so none hears the next one's broadcasts. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Runs after every test, so activities left over from one test cannot receive the next test's
     * broadcasts.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> screen : screens) {
            // Each controller goes through pause, stop and destroy in the lifecycle order, then
            // the list is emptied so no controller is destroyed twice.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The activity that "from" started last, built and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the intent, so a second call with the same activity returns the activity
        // started after that one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity with the app's own intent, so
        // its extras reach the screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Taps the conversation with this name on the News tab; the chat screen that opens. */
    static SingleIMActivity openChat(Activity main, String name) throws Exception {
        ListView list = news(main);
        // Footer views are left out; every other row is a Map whose "name" entry is the
        // conversation title.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
                // The row view is bound fresh from the adapter, because a list that has not been
                // laid out may have no child views.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The chat is started asynchronously after the click, so the test waits until the
                // shadow records a started activity.
                waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
                return started(main, SingleIMActivity.class);
            }
        }
        throw new AssertionError("no conversation " + name);
    }

    static ListView messages(Activity chat) {
        return chat.findViewById(R.id.chat_list);
    }

    /** The message at this position of the chat, bound as the chat shows it. */
    static View bubble(Activity chat, int position) {
        ListView list = messages(chat);
        // Passing null instead of a recycled view makes the adapter inflate and bind a new row, so
        // this works for rows off screen too.
        return list.getAdapter().getView(position, null, list);
    }

    static View last(Activity chat) {
        return bubble(chat, messages(chat).getCount() - 1);
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_bottom_edittext)).setText(text);
        chat.findViewById(R.id.chat_bottom_sendbutton).performClick();
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // A touch at x = 10 and the given y, dispatched straight to the view; it bypasses the
        // window, unlike press().
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** A finger on the middle of the view, given to the window as the screen does. */
    static void press(View v, int action) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Coordinates are window-relative and the event goes to the root view, so the window's own
        // dispatch decides which child gets it, as a real finger would.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f,
                at[1] + v.getHeight() / 2f, 0));
    }

    /** Presses the record button for this long (the microphone is Robolectric's recorder). */
    static void hold(Activity chat, long millis) throws InterruptedException {
        View record = chat.findViewById(R.id.btn_rcd);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays out the button just shown
        press(record, MotionEvent.ACTION_DOWN);
        // The wait is real time, not looper time, so the recorder runs for about this long.
        Thread.sleep(millis);
        press(record, MotionEvent.ACTION_UP);
    }

    /** Runs the main looper's tasks one at a time, for up to 15 s, until the condition holds. */
    static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked between tasks. When the queue is idle the loop sleeps 20 ms, so
        // background threads get time to post work; the deadline is 15 s of wall time.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Dialog dialog() {
        // Runs pending main-thread work first, so a dialog whose show() was posted is already on
        // screen.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static View visibleOf(View row, int... ids) {
        // Returns the first of the given views that is visible. This lets a test tap whichever
        // variant the row chose without knowing which one it was.
        for (int id : ids) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("nothing shown");
    }

    static int stored(String circleId) {
        // Counts the messages the app stored on the phone for this circle, independently of what
        // the list shows.
        return InstanceFactory.createInstance(ChatContentDao.class).countByListener(circleId);
    }

    static File jpeg(Context context, String name) throws IOException {
        File photo = new File(context.getCacheDir(), name);
        // A 60 by 40 all-black RGB image, enough for the app to decode and upload as a real JPEG.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /** Takes a photo with the chat's photo button: the camera app writes it where the app asks. */
    static void takePhoto(Activity chat) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's card
        // Registers the test's media provider under the "media" authority, so the app's inserts
        // into MediaStore have somewhere to go.
        Robolectric.setupContentProvider(ProfileJobTest.MediaScanner.class, "media");
        chat.findViewById(R.id.chat_bottom_photobutton).performClick();
        dialog().findViewById(R.id.camera).performClick();
        // The camera is never run. The test takes the output URI the app put in EXTRA_OUTPUT and
        // moves its own JPEG there.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(chat, "shot.jpg").renameTo(new File(shot.getPath()));
        // The result carries no data intent because the photo already sits at the URI the app
        // chose, as a camera app leaves it.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The object store serves a non-empty file at this address. */
    static void assertServed(String address) throws IOException {
        // A GET whose status must be 200 and whose body must be non-empty.
        HttpURLConnection store = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, store.getResponseCode());
        assertTrue(store.getInputStream().readAllBytes().length > 0);
    }

    /**
     * Set by family(), so they hold valid values only once family() has been called in the current
     * test.
     */
    String mumTel, mum, home;

    /** Dad, with his own phone, and Mum, who uses the app, in the family circle "Home". */
    Peer family() throws Exception {
        Peer dad = new Peer("Dad");
        mumTel = newPhone();
        // Mum is only registered here; each test signs her in through the app with the same
        // password, "secret1".
        mum = register(mumTel, "Mum", "secret1");
        // Dad creates the circle and adds Mum, so Mum is not the creator and receives Dad's
        // messages as another member's.
        home = dad.call("/mp/circle/create_circle_with_member", "circle_name", "Home",
                "target_members", List.of(mum)).getString("circle_id");
        return dad;
    }

    @Test
    public void textReachesTheOtherMemberAndGetsItsDeliveryTick() throws Exception {
        try (Peer dad = family()) {
            SingleIMActivity chat = openChat(signIn(mumTel, mum), "Home");
            // The "(2)" in the title is the member count: Dad and Mum.
            assertEquals("Home(2)", ((TextView) chat.findViewById(R.id.title)).getText().toString());
            type(chat, "Dinner at seven");
            // The juhua view is visible while the message is unconfirmed and hidden once the
            // server acknowledges it, so the test checks both states in order.
            assertEquals(View.VISIBLE, last(chat).findViewById(R.id.juhua).getVisibility());
            waitFor(() -> dad.heard().contains("TEXT {\"text\":\"Dinner at seven\"}"));
            waitFor(() -> last(chat).findViewById(R.id.juhua).getVisibility() == View.GONE);
            assertEquals("Dinner at seven", ((TextView) last(chat).findViewById(R.id.chatlist_text_me)).getText().toString());
            // Mum's own message is stored on her phone too, which makes 1 for the circle.
            assertEquals(1, stored(home));
        }
    }

    @Test
    public void heldRecordButtonSendsAVoiceMessage() throws Exception {
        // Every recording reads as 2600 ms long. The message carries this as 2.6 seconds and the
        // bubble shows "3".
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(2600, 0));
        try (Peer dad = family()) {
            SingleIMActivity chat = openChat(signIn(mumTel, mum), "Home");
            // The ivPopUp button switches the input bar from the text field to the record button.
            chat.findViewById(R.id.ivPopUp).performClick();
            assertTrue(chat.findViewById(R.id.btn_rcd).isShown());
            hold(chat, 1100);
            waitFor(() -> dad.heard().contains("AUDIO {\"duration\":2.6,\"format\":\"amr\"}"));
            assertEquals("3", ((TextView) last(chat).findViewById(R.id.audio_me_time)).getText().toString());
        }
    }

    @Test
    public void takenOrPickedPictureIsUploadedAndSentAsItsUrl() throws Exception {
        try (Peer dad = family()) {
            SingleIMActivity chat = openChat(signIn(mumTel, mum), "Home");
            takePhoto(chat);
            // The first picture must arrive before the second is picked, so the two uploads cannot
            // be mixed up in the count.
            waitFor(() -> dad.chats.size() == 1);

            chat.findViewById(R.id.chat_bottom_photobutton).performClick();
            dialog().findViewById(R.id.picture).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(jpeg(chat, "beach.jpg"))));
            waitFor(() -> dad.chats.size() == 2);
            for (JSONObject picture : dad.chats) {
                String url = JSON.parseObject(picture.getString("data")).getString("url");
                // Each message carries the public address of the uploaded file. The test reads it
                // from the local object store by replacing the host.
                assertTrue(url, url.startsWith("http://www.upload-files.example/"));
                assertServed(url.replace("www.upload-files.example", "127.0.0.1:8090"));
            }
        }
    }

    @Test
    public void pullLoadsOlderMessages() throws Exception {
        try (Peer dad = family()) {
            Activity main = signIn(mumTel, mum);
            // Twelve messages, two more than the first page of ten, so that one pull loads the
            // rest.
            for (int i = 1; i <= 12; i++) {
                dad.say(home, "note " + i);
            }
            // Waits until Mum's phone has stored all twelve, so the chat opens with a full
            // history.
            waitFor(() -> stored(home) == 12);
            SingleIMActivity chat = openChat(main, "Home");
            ListView list = messages(chat);
            assertEquals(10, list.getCount());
            // drag the list down past its top
            touch(list, MotionEvent.ACTION_DOWN, 10);
            // Seventy-five moves of 40 px from y 50 to 3010 drag the list far past its top, far
            // enough for the pull to trigger.
            for (int y = 50; y < 3000; y += 40) {
                touch(list, MotionEvent.ACTION_MOVE, y);
            }
            touch(list, MotionEvent.ACTION_UP, 3000);
            waitFor(() -> list.getCount() == 12);
            // The older messages are inserted above, so the oldest, "note 1", becomes row 0.
            assertEquals("note 1", ((TextView) bubble(chat, 0).findViewById(R.id.chatlist_text_other)).getText().toString());
        }
    }

    @Test
    public void messageMenuCopiesDeletesSharesAndLinksOpen() throws Exception {
        try (Peer dad = family()) {
            Activity main = signIn(mumTel, mum);
            // Dad's message contains a URL, which the app turns into a clickable link in the
            // bubble.
            dad.say(home, "Menu at http://www.example.com/menu");
            waitFor(() -> stored(home) == 1);
            SingleIMActivity chat = openChat(main, "Home");
            type(chat, "Hello");
            last(chat).findViewById(R.id.chatlist_text_me).performLongClick();
            dialog().findViewById(R.id.copy).performClick();
            assertEquals("Hello", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
            last(chat).findViewById(R.id.chatlist_text_me).performLongClick();
            dialog().findViewById(R.id.delete).performClick();
            // Only Dad's message is left after deleting Mum's "Hello", both in the list and in
            // storage.
            assertEquals(1, messages(chat).getCount());
            assertEquals(1, stored(home));

            TextView link = last(chat).findViewById(R.id.chatlist_text_other);
            link.performLongClick();
            Dialog menu = dialog();
            menu.findViewById(R.id.share).performClick();
            assertFalse(menu.isShowing());
            Spanned text = (Spanned) link.getText();
            // Clicking the link's first span stands in for a tap on the URL text and opens the
            // in-app browser.
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
            WebViewActivity web = started(chat, WebViewActivity.class);
            assertEquals("http://www.example.com/menu",
                    shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void chatPanelListsMembersOpensQrAndClearsHistory() throws Exception {
        try (Peer dad = family()) {
            Activity main = signIn(mumTel, mum);
            dad.say(home, "hi");
            waitFor(() -> stored(home) == 1);
            SingleIMActivity chat = openChat(main, "Home");
            chat.findViewById(R.id.chat_contact_button).performClick();
            Dialog panel = dialog();
            ListView members = panel.findViewById(R.id.MyListView);
            // Both members of the circle are listed, with Dad first.
            assertEquals(2, members.getCount());
            assertEquals("Dad", ((Map<?, ?>) members.getItemAtPosition(0)).get("name"));
            panel.findViewById(R.id.clean_history_chat).performClick();
            // The second dialog asks for confirmation; ok then clears both the stored messages and
            // the open list.
            dialog().findViewById(R.id.ok).performClick();
            // Runs the posted work that clears storage and refreshes the list before the checks.
            ShadowLooper.idleMainLooper();
            assertEquals(0, stored(home));
            assertEquals(0, messages(chat).getCount());
            // The right button on the panel opens the QR screen of this circle, carried as
            // circle_id.
            panel.findViewById(R.id.right).performClick();
            Intent qr = shadowOf(chat).getNextStartedActivity();
            assertEquals("com.priraro.mangoplus.ErActivity", qr.getComponent().getClassName());
            assertEquals(home, qr.getStringExtra("circle_id"));
        }
    }

    @Test
    public void picturesAndAvatarsOpenFullScreenAndSave() throws Exception {
        // These JVM-wide proxy settings make every plain HTTP request, including those to the
        // example media hosts, go to the local server. They are not reset after the test.
        System.setProperty("http.proxyHost", "127.0.0.1"); // media hosts reach the object store
        System.setProperty("http.proxyPort", "8480");
        try (Peer dad = family()) {
            String[] key = new String[1];
            // Uploads Dad's avatar image straight to the object store. The callback stores the
            // returned object key in the one-slot array, because a lambda or inner class can only
            // read effectively final locals.
            OssUploader.getInstance().upload(jpeg(RuntimeEnvironment.getApplication(), "dad.jpg").getPath(), dad.id(), 0,
                    new UploadCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            key[0] = (String) object;
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
                    });
            waitFor(() -> key[0] != null);
            dad.call("/mp/account/mod_profile", "header_pic_url", "http://www.avatars.example/" + key[0]);
            // Both the avatar and the picture point at the same key, so one uploaded file serves
            // both views.
            dad.say(home, "IMAGE", of("url", "http://www.upload-files.example/" + key[0], "format", "jpg", "size", 0));
            // Mum signs in only after Dad has spoken, so the message reaches her when she connects
            // instead of live.
            Activity main = signIn(mumTel, mum);
            waitFor(() -> stored(home) == 1);
            SingleIMActivity chat = openChat(main, "Home");

            visibleOf(last(chat), R.id.photo_other, R.id.photo_other_wh, R.id.photo_other_hw).performClick();
            ImageDetailsActivity details = started(chat, ImageDetailsActivity.class);
            View picture = details.findViewById(R.id.zoom_image_view);
            // Waits until the zoom view's private bitmap field is set by reflection, meaning the
            // image has downloaded and decoded.
            waitFor(() -> ReflectionHelpers.getField(picture, "bitmap") != null);
            // The finger goes down and no up follows; after 700 ms of real time the press counts
            // as long and opens the save menu.
            touch(picture, MotionEvent.ACTION_DOWN, 5); // a long press
            Thread.sleep(700);
            dialog().findViewById(R.id.save).performClick();
            // The toast text begins with the Chinese message the app shows after a save, followed
            // by the path.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));

            chat.findViewById(R.id.chat_contact_button).performClick();
            ListView members = dialog().findViewById(R.id.MyListView);
            // The member rows need no view for the click, so null is passed; row 0 is Dad, per the
            // panel's order.
            members.performItemClick(null, 0, 0);
            InfoMessageActivity page = started(chat, InfoMessageActivity.class);
            page.findViewById(R.id.head_icon).performClick();
            BigHeaderShowerActivity avatar = started(page, BigHeaderShowerActivity.class);
            assertEquals("http://www.avatars.example/" + key[0], avatar.getIntent().getStringExtra("image"));
            waitFor(() -> ((com.priraro.mangoplus.ui.TouchImageView) avatar.findViewById(R.id.big_header)).getBitmap() != null);
            avatar.findViewById(R.id.big_header).performClick();
            Dialog choice = dialog();
            choice.findViewById(R.id.save).performClick();
            assertFalse(choice.isShowing());
            // Saving the avatar inserts a row through the content resolver, which is how the image
            // reaches the gallery.
            assertFalse(shadowOf(avatar.getContentResolver()).getInsertStatements().isEmpty());
        }
    }

    @Test
    public void messageFromAnotherMemberNotifiesOrShowsInTheOpenChat() throws Exception {
        try (Peer dad = family()) {
            Activity main = signIn(mumTel, mum);
            dad.say(home, "Bring milk");
            // Both the family chat dot and the unread badge must show, not just one of them.
            waitFor(() -> main.findViewById(R.id.dot_family_chat).getVisibility() == View.VISIBLE
                    && main.findViewById(R.id.un_read).getVisibility() == View.VISIBLE);
            List<Notification> notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
            assertEquals("Dad: Bring milk", notes.get(0).tickerText.toString());
            assertEquals(1, stored(home));

            // The notification's saved intent is delivered to onNewIntent by reflection, as if the
            // user tapped the notification while the main screen was open.
            ReflectionHelpers.callInstanceMethod(main, "onNewIntent", // a tap on the notification
                    ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(notes.get(0).contentIntent).getSavedIntent()));
            SingleIMActivity chat = started(main, SingleIMActivity.class);
            assertTrue(AppHost.screen(chat).contains("Bring milk"));
            dad.say(home, "And bread");
            // With the chat open, a new message from Dad is added to the screen directly and
            // stored, making 2.
            waitFor(() -> AppHost.screen(chat).contains("And bread"));
            assertEquals(2, stored(home));
        }
    }

    @Test
    public void notificationOfAFamilyCircleThatIsNotCurrentOpensItsChat() throws Exception {
        try (Peer dad = family()) {
            dad.call("/mp/circle/create_circle_with_member", "circle_name", "Club", "target_members", List.of(mum));
            // Two circles now exist, and the current one is not the circle the message goes to.
            Activity main = signIn(mumTel, mum); // the newest circle, Club, is current
            dad.say(home, "Bring milk");
            NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> !shadowOf(notes).getAllNotifications().isEmpty());
            ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                    shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent()));
            SingleIMActivity chat = started(main, SingleIMActivity.class);
            // The notification opens the chat of the circle the message belongs to, not the
            // current circle.
            assertEquals(home, chat.getIntent().getStringExtra("parent_id"));
            assertTrue(AppHost.screen(chat).contains("Bring milk"));
        }
    }

    @Test
    public void blankTextAndShortOrOverlongRecordingsFollowTheRules() throws Exception {
        // A one-slot array, so the media provider lambda reads each new length the test sets.
        int[] clipMillis = {400}; // what the host's player reads from each recording
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(clipMillis[0], 0));
        try (Peer dad = family()) {
            SingleIMActivity chat = openChat(signIn(mumTel, mum), "Home");
            type(chat, "   ");
            // Text that is only spaces is not sent or stored.
            assertEquals(0, stored(home));

            chat.findViewById(R.id.ivPopUp).performClick();
            // A zero-length press produces the too-short notice and no message.
            hold(chat, 0);
            assertTrue(chat.findViewById(R.id.record_too_short).isShown());
            assertEquals(0, stored(home));

            clipMillis[0] = 60000;
            View record = chat.findViewById(R.id.btn_rcd);
            press(record, MotionEvent.ACTION_DOWN);
            // while the button is held the level meter reposts itself, so the looper runs task by task
            ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
            runUntil(() -> chat.findViewById(R.id.audio_sixty_record).isShown()); // the last ten seconds count down
            runUntil(() -> chat.findViewById(R.id.record_too_long).isShown());
            // Lifting the finger after the too-long notice still sends one message. With the clip
            // read as 60000 ms, Dad hears a duration of 60.0.
            press(record, MotionEvent.ACTION_UP);
            waitFor(() -> !dad.chats.isEmpty());
            assertEquals(List.of("AUDIO {\"duration\":60.0,\"format\":\"amr\"}"), dad.heard());
            assertEquals(1, stored(home));
        }
    }
}
