/*
 * Drives the circle screens end to end in Robolectric against a running server: each test
 * registers fresh accounts, signs in through MainFramesActivity, then clicks through dialogs and
 * activities while checking both the rendered screen text and the server's answers. The helpers
 * chain into one navigation path: logInWithCircles waits for the static circle list to fill,
 * myCircles opens the personal-centre dialog, details opens a row, and next builds whatever
 * activity the previous one started. Robolectric does not deliver activity results by itself, so
 * each finished screen's result is handed back with back before AppHost.runServices lets queued
 * work run. Other members act through the HTTP API or, in say, the raw push socket.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CircleJobTest extends JobTest {
    /**
     * Every account in these tests is registered with this password, so account and the login
     * helpers can sign any of them in.
     */
    private static final String PW = "secret9";

    /** Another member's phone: an account registered and signed in over the HTTP API; its login answer. */
    private static JSONObject account(String nick) throws Exception {
        String tel = newPhone();
        register(tel, nick, PW);
        // The returned login answer carries the "tel", "user_id" and "token" fields that the tests
        // and say read later.
        return apiLogIn(tel, PW);
    }

    /** The owner's family circle with these members, made on the server; its id. */
    private static String circle(JSONObject owner, String name, String... members) throws Exception {
        // With no members the varargs become an empty target list, as in circle(mum, "Work"). The
        // id comes from data.circle_id and is what the tests pass to later API calls and to
        // CircleMemberDao.
        return call(owner, "/mp/circle/create_circle_with_member", "circle_name", name, "circle_type", "FAMILY",
                "target_members", Arrays.asList(members)).getJSONObject("data").getString("circle_id");
    }

    /** Opens the activity that `from` started last, as Android would. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be opened only once. The class is resolved by name from the intent's
        // component, and the intent itself is passed so extras such as circle_id reach the new
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // receiveResult matches the result to the request by the intent that was started for
        // result, which here is the finished activity's own intent.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static MainFramesActivity logInWithCircles(String tel, int circles) throws Exception {
        MainFramesActivity main = (MainFramesActivity) logIn(tel, PW);
        // The circle list fills after the main screen is already up, so reading circleItems
        // earlier could see fewer entries than the account has.
        waitFor(() -> MainFramesActivity.circleItems.size() == circles);
        return main;
    }

    /** Personal centre, "my circles". */
    private static Activity myCircles(MainFramesActivity main) throws Exception {
        // The avatar icon opens a dialog whose circle entry starts the "my circles" list; next
        // then builds that list activity.
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.circle).performClick();
        return next(main);
    }

    private static Activity details(Activity list, int position) throws Exception {
        shadowOf((ListView) list.findViewById(R.id.my_circle_list)).performItemClick(position);
        return next(list);
    }

    /** What the circle details show, its member grid laid out. */
    private static String grid(Activity info) {
        // populateItems makes the ListView lay out its rows; without it the screen dump would
        // leave out the member cells.
        shadowOf((ListView) info.findViewById(R.id.circle_info_grid_numbers)).populateItems();
        return AppHost.screen(info);
    }

    private static View cell(Activity info, int index) {
        int[] avatars = {R.id.image_src_1, R.id.image_src_2, R.id.image_src_3, R.id.image_src_4};
        grid(info);
        // Cells sit four to a row starting at child 1 of the grid, so index 4 maps to child 2,
        // image_src_1, and index 1 maps to child 1, image_src_2.
        return ((ListView) info.findViewById(R.id.circle_info_grid_numbers)).getChildAt(1 + index / 4)
                .findViewById(avatars[index % 4]);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.circle_name)).getText().toString();
    }

    @Test
    public void createCircleAtFirstLoginFromTheTitleAndFromMyCircles() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", PW);
        // At first login the only circle is named after the user, and the app at once starts
        // AddMemberActivity with that circle's id.
        MainFramesActivity main = logInWithCircles(tel, 1);
        assertEquals("Mum", title(main));
        Intent addMember = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), addMember.getComponent().getClassName());
        assertEquals(main.currentCircleId, addMember.getStringExtra("circle_id"));

        // Creating a circle from the title dialog makes it current, so the title changes and
        // AddMemberActivity is started again for the new id.
        main.findViewById(R.id.circle_name_line).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_circle).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.circle_name)).setText("Work");
        name.findViewById(R.id.ok).performClick();
        waitFor(() -> MainFramesActivity.circleItems.size() == 2);
        assertEquals("Work", title(main));
        addMember = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), addMember.getComponent().getClassName());
        assertEquals(main.currentCircleId, addMember.getStringExtra("circle_id"));

        // The third path goes through the "my circles" list: the add screen finishes once the name
        // is accepted, and replaying its result into the list lets the list show the new circle
        // after runServices.
        Activity list = myCircles(main);
        list.findViewById(R.id.add).performClick();
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.modefy_name)).setText("Club");
        add.findViewById(R.id.right_text).performClick();
        waitFor(add::isFinishing);
        back(add, list);
        AppHost.runServices();
        assertTrue(AppHost.screen(list).contains("Club"));
        assertEquals(3, MainFramesActivity.circleItems.size());
    }

    @Test
    public void switchCircleFromTheTitle() throws Exception {
        JSONObject carol = account("Carol");
        JSONObject me = account("Me");
        MainFramesActivity main = logInWithCircles(me.getString("tel"), 1);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the socket connects after its 1 s check
        String club = circle(carol, "Club", me.getString("user_id"));
        // Waits until both the circle list and the local member table know the new circle with its
        // two members, so the switch below finds complete data.
        waitFor(() -> MainFramesActivity.circleItems.size() == 2
                && InstanceFactory.createInstance(CircleMemberDao.class).countAlive(club) == 2);
        main.findViewById(R.id.news_layout).performClick();
        main.findViewById(R.id.circle_name_line).performClick();
        ListView circles = ShadowDialog.getLatestDialog().findViewById(R.id.circle_list);
        // With two circles the rows are 0 and 1, so one minus the current index is the other row:
        // current 0 gives row 1, current 1 gives row 0.
        int clubRow = 1 - MainFramesActivity.currentCircleIndex;
        shadowOf(circles).performItemClick(clubRow);
        AppHost.runServices();
        assertEquals("Club", title(main));
        assertTrue(AppHost.screen(main).contains("Club\n  TextView: Club\n  TextView: Carol")); // the news tab
        main.findViewById(R.id.location_layout).performClick();
        AppHost.runServices();
        assertTrue(AppHost.screen(main).contains("Car...")); // the map's members

        say(carol, club, "Dinner at seven");
        main.findViewById(R.id.circle_name_line).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.circle_list);
        // populateItems is repeated inside the wait so each check reads views rebuilt from the
        // adapter's current state; the unread dot shows on Club's row while the other row's stays
        // INVISIBLE.
        waitFor(() -> {
            shadowOf(rows).populateItems();
            return rows.getChildAt(clubRow).findViewById(R.id.dot).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.INVISIBLE, rows.getChildAt(1 - clubRow).findViewById(R.id.dot).getVisibility());
    }

    /** The member's phone says a text in the circle over the push socket, framed as the app's SocketService does. */
    private static void say(JSONObject who, String circleId, String text) throws Exception {
        // Connects straight to the push server, sends a CONN login frame and then an IMCMD text
        // frame, and reads until the server acknowledges.
        try (Socket socket = new Socket("127.0.0.1", 8482)) {
            // Each pair is a command name and its JSON template. The three %s take the user id,
            // then the token for CONN or the circle id for IMCMD, then the text; String.format
            // ignores the extra argument when a template has fewer slots.
            for (String[] m : new String[][] {{"CONN", "{\"id\":\"%s\",\"token\":\"%s\",\"type\":\"USER\",\"connType\":\"LONG\"}"},
                    {"IMCMD", "{\"speakerid\":\"%s\",\"listenerids\":[\"%s\"],\"datatype\":\"TEXT\",\"data\":{\"text\":\"%s\"}}"}}) {
                byte[] body = String.format(m[1], who.getString("user_id"),
                        m[0].equals("CONN") ? who.getString("token") : circleId, text).getBytes(StandardCharsets.UTF_8);
                // The header starts with the body's length in bytes and carries a new random UUID
                // per frame, with the command name after it.
                byte[] head = (body.length + "|0|STD|20|NEEDACK" + UUID.randomUUID() + "|" + m[0] + "||").getBytes(StandardCharsets.UTF_8);
                // The length after "MG|" counts head, body and the closing '|': a 60-byte head
                // with a 40-byte body is announced as "MG|101|".
                socket.getOutputStream().write(("MG|" + (head.length + body.length + 1) + "|").getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().write(head);
                socket.getOutputStream().write(body);
                socket.getOutputStream().write('|');
            }
            StringBuilder got = new StringBuilder();
            // Reads one byte at a time until the collected text contains CONFIRMCMD or the stream
            // ends, so the socket is not closed before the server has answered.
            for (int c; !got.toString().contains("CONFIRMCMD") && (c = socket.getInputStream().read()) >= 0; ) {
                got.append((char) c);
            }
        }
    }

    @Test
    public void circleDetailsAndRename() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", PW);
        MainFramesActivity main = logInWithCircles(tel, 1);
        Activity list = myCircles(main);
        // The list row shows the circle's name and its member count.
        assertTrue(AppHost.screen(list).contains("Mum\n  TextView: 1人"));
        Activity info = details(list, 0);
        assertTrue(grid(info).contains("圈子信息\n  TextView: Mum\n"));
        info.findViewById(R.id.famly_name_lin).performClick();
        Activity rename = next(info);
        ((EditText) rename.findViewById(R.id.modefy_name)).setText("Family");
        rename.findViewById(R.id.right_text).performClick();
        waitFor(rename::isFinishing);
        // The rename screen's result goes back to the details screen, whose grid is re-read to
        // show the new name.
        back(rename, info);
        assertTrue(grid(info).contains("圈子名称\n  TextView: Family"));
        info.findViewById(R.id.back).performClick();
        // Leaving the details screen returns to the list, and after runServices both the list and
        // the main title show the new name.
        back(info, list);
        AppHost.runServices();
        assertTrue(AppHost.screen(list).contains("Family"));
        assertEquals("Family", title(main));
    }

    @Test
    public void creatorRemovesAMemberThenDissolves() throws Exception {
        JSONObject mum = account("Mum");
        JSONObject bob = account("Bob");
        JSONObject carol = account("Carol");
        circle(mum, "Home", bob.getString("user_id"), carol.getString("user_id"));
        circle(mum, "Work");
        MainFramesActivity main = logInWithCircles(mum.getString("tel"), 2);
        Activity list = myCircles(main);
        // The circles' order in the list is not fixed, so the row is chosen by which name comes
        // first in the screen dump.
        int home = AppHost.screen(list).indexOf("Home") < AppHost.screen(list).indexOf("Work") ? 0 : 1;
        Activity info = details(list, home);
        assertTrue(grid(info).contains("Mum\n  TextView: Bob\n  TextView: Carol"));
        cell(info, 4).performClick(); // delete mode
        // Cell 0 is Mum, so cell 1 is Bob; with delete mode on, clicking him asks for
        // confirmation.
        cell(info, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !grid(info).contains("Bob"));
        // Bob was only in Home, so an empty circle list for him on the server proves the removal
        // reached it.
        assertEquals(0, call(bob, "/mp/circle/get_member_circles_and_all_user").getJSONObject("data").getJSONArray("list").size());

        info.findViewById(R.id.exit_or_quit).performClick(); // 解散该圈
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(info::isFinishing);
        back(info, list);
        AppHost.runServices();
        assertFalse(AppHost.screen(list).contains("Home"));
        assertEquals(0, call(carol, "/mp/circle/get_member_circles_and_all_user").getJSONObject("data").getJSONArray("list").size());
        // With Home dissolved, the main screen falls back to the remaining circle, Work.
        assertEquals("Work", title(main));
    }

    @Test
    public void memberQuits() throws Exception {
        JSONObject carol = account("Carol");
        JSONObject me = account("Me");
        String club = circle(carol, "Club", me.getString("user_id"));
        circle(me, "Mine");
        MainFramesActivity main = logInWithCircles(me.getString("tel"), 2);
        Activity list = myCircles(main);
        // As above, the row is chosen by which name appears first in the list.
        Activity info = details(list, AppHost.screen(list).indexOf("Club") < AppHost.screen(list).indexOf("Mine") ? 0 : 1);
        assertTrue(grid(info).contains("Carol\n  TextView: Me"));
        info.findViewById(R.id.exit_or_quit).performClick(); // 退出该圈
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(info::isFinishing);
        back(info, list);
        AppHost.runServices();
        assertFalse(AppHost.screen(list).contains("Club"));
        // Only Carol, the creator, is left in Club on the server.
        assertEquals(1, call(carol, "/mp/circle/get_circle_member_by_circleid", "circle_id", club)
                .getJSONObject("data").getJSONArray("members").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the saved image
    public void circleQrCodeSavedAsImage() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", PW);
        MainFramesActivity main = logInWithCircles(tel, 1);
        Activity info = details(myCircles(main), 0);
        grid(info);
        info.findViewById(R.id.er_lin).performClick();
        Activity qr = next(info);
        assertTrue(AppHost.screen(qr).contains("圈子二维码\n  TextView: 保存图片\n  TextView: Mum"));
        qr.findViewById(R.id.right).performClick(); // 保存图片
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("图片已保存至"));
        // The path is cut out of the toast by dropping its six-character prefix checked above and
        // its last three characters; the image is saved under the circle's name.
        Bitmap image = BitmapFactory.decodeStream(
                new FileInputStream(toast.substring(6, toast.length() - 3) + "/Mum.jpg"));
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // The decoded image is read as ARGB ints, the form RGBLuminanceSource takes for ZXing's QR
        // reader.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
        // The QR code encodes the current circle's id.
        assertEquals(main.currentCircleId, read.getText());
    }

    @Test
    public void emptyNamesAndDissolvingTheLastCircleAreRefused() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", PW);
        MainFramesActivity main = logInWithCircles(tel, 1);
        main.findViewById(R.id.circle_name_line).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_circle).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // Pressing ok with an empty name shows a toast and leaves the naming dialog open.
        name.findViewById(R.id.ok).performClick();
        assertEquals("圈子名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());

        Activity list = myCircles(main);
        list.findViewById(R.id.add).performClick();
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.modefy_name)).setText("  ");
        add.findViewById(R.id.right_text).performClick();
        assertEquals("圈子名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        Activity info = details(list, 0);
        grid(info);
        info.findViewById(R.id.famly_name_lin).performClick();
        Activity rename = next(info);
        ((EditText) rename.findViewById(R.id.modefy_name)).setText("");
        rename.findViewById(R.id.right_text).performClick();
        assertEquals("圈名字不能为空", ShadowToast.getTextOfLatestToast());

        // The account's only circle cannot be dissolved; the toast shows and the circle count
        // stays 1.
        info.findViewById(R.id.exit_or_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("不允许解散", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainFramesActivity.circleItems.size());
    }
}
