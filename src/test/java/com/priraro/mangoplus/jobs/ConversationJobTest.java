/*
 * Exercises one-to-one chats, the News tab and temporary group chats with Mum signed in on the
 * emulated phone, while Dad and Gran act as Peer objects that call the server and record what they
 * receive. family builds the shared state: it registers Mum and has Dad create the "Home" circle
 * with Mum and Gran, keeping Mum's phone, id and the circle id in fields the tests read. Screens
 * are reached through static helpers from ChatJobTest, each test closes its peers through
 * try-with-resources, and closeScreens shuts the screens after every test. rows, tick and
 * startGroupChat turn the News tab and member choosers into plain checks and clicks.
 */
package com.priraro.mangoplus.jobs;

import static com.priraro.mangoplus.jobs.ChatJobTest.assertServed;
import static com.priraro.mangoplus.jobs.ChatJobTest.dialog;
import static com.priraro.mangoplus.jobs.ChatJobTest.hold;
import static com.priraro.mangoplus.jobs.ChatJobTest.jpeg;
import static com.priraro.mangoplus.jobs.ChatJobTest.messages;
import static com.priraro.mangoplus.jobs.ChatJobTest.news;
import static com.priraro.mangoplus.jobs.ChatJobTest.openChat;
import static com.priraro.mangoplus.jobs.ChatJobTest.signIn;
import static com.priraro.mangoplus.jobs.ChatJobTest.started;
import static com.priraro.mangoplus.jobs.ChatJobTest.takePhoto;
import static com.priraro.mangoplus.jobs.ChatJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.familychat.ChatCircleAddMembersActivity;
import com.priraro.mangoplus.familychat.ChatCircleInfoActivity;
import com.priraro.mangoplus.familychat.ChatCircleModifyName;
import com.priraro.mangoplus.familychat.IMActivity;
import com.priraro.mangoplus.jobs.ChatJobTest.Peer;
import com.priraro.mangoplus.location.InfoMessageActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.startchat.BuildTempCircle;
import com.priraro.mangoplus.singlechat.SingleIMActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One-to-one chat, the News tab, temporary group chat. */
public class ConversationJobTest extends JobTest {

    /**
     * Set by family: Mum's phone, the user id register returns for her, used as a member id in
     * server calls, and the Home circle id.
     */
    String mumTel, mum, home;

    @After
    public void closeScreens() {
        // JUnit runs this after every test, failing ones included.
        ChatJobTest.closeAll();
    }

    /** Mum, who uses the app, Dad and Gran with their own phones, in the family circle "Home". */
    Peer[] family() throws Exception {
        Peer dad = new Peer("Dad"), gran = new Peer("Gran");
        mumTel = newPhone();
        mum = register(mumTel, "Mum", "secret1");
        // Dad creates Home, so he is its creator; later tests rely on that when he removes members
        // and when he is the first row of the member list.
        home = dad.call("/mp/circle/create_circle_with_member", "circle_name", "Home",
                "target_members", List.of(mum, gran.id())).getString("circle_id");
        return new Peer[] {dad, gran};
    }

    /** The News tab's rows as "name|last message|unread" (null: no chat yet). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Footer views are left out. Each item is a Map, and missing values print as "null", so a
        // member with no chat yet reads "Dad|null|null".
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            Map<?, ?> r = (Map<?, ?>) list.getItemAtPosition(i);
            rows.add(r.get("name") + "|" + r.get("content") + "|" + r.get("message_num"));
        }
        return rows;
    }

    static String listener(Peer who, int message) {
        // The listener id of a message a peer received is the circle it was sent to, which the
        // tests compare with home.
        return who.chats.get(message).getString("listenerid");
    }

    /** From the News tab's last row: picks the members with these names and creates the chat. */
    static IMActivity startGroupChat(Activity main, String... names) throws Exception {
        ListView list = news(main);
        // The adapter builds the News tab's last row directly, and clicking it opens
        // BuildTempCircle.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        BuildTempCircle build = started(main, BuildTempCircle.class);
        tick(build.findViewById(R.id.chat_list), names);
        build.findViewById(R.id.right_text).performClick();
        // The chat is created on the server first, so the IMActivity start is awaited before
        // started reads it.
        waitFor(() -> shadowOf(build).peekNextStartedActivity() != null);
        return started(build, IMActivity.class);
    }

    /** Ticks the rows of a member chooser that show these names. */
    static void tick(ListView chooser, String... names) {
        for (int i = 0; i < chooser.getCount(); i++) {
            // Each row is built anew from the adapter, and the check box is set on every row whose
            // nickname is one of the names.
            View row = chooser.getAdapter().getView(i, null, chooser);
            if (List.of(names).contains(((TextView) row.findViewById(R.id.nickname)).getText().toString())) {
                ((CheckBox) row.findViewById(R.id.check_box)).setChecked(true);
            }
        }
    }

    @Test
    public void sendMessageOnAMembersPageOpensTheirOneToOneChat() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            // Opening "Home" gives the family circle's chat screen, whose contact button lists the
            // members.
            SingleIMActivity family = openChat(signIn(mumTel, mum), "Home");
            family.findViewById(R.id.chat_contact_button).performClick();
            ListView members = dialog().findViewById(R.id.MyListView);
            members.performItemClick(null, 0, 0); // Dad, the circle's creator
            InfoMessageActivity page = started(family, InfoMessageActivity.class);
            page.findViewById(R.id.send_message).performClick();
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            SingleIMActivity chat = started(page, SingleIMActivity.class);
            assertEquals("Dad", ((TextView) chat.findViewById(R.id.title)).getText().toString());
            type(chat, "Just us");
            waitFor(() -> !dad.chats.isEmpty());
            // Dad's first message arrived in a new circle of type CHAT whose parent is Home: the
            // pair chat, not the family circle.
            JSONObject pair = dad.call("/mp/circle/get_circle_info_by_id", "circle_id", listener(dad, 0));
            assertEquals("CHAT", pair.getString("circle_type"));
            assertEquals(home, pair.getString("parent_id"));
            gran.say(home, "Anyone?"); // relayed after Mum's, so Mum's would have reached Gran first
            waitFor(() -> dad.chats.size() == 2 && ChatJobTest.stored(home) == 1);
            // Gran received nothing, so "Just us" went only to Dad.
            assertTrue(gran.chats.isEmpty());

            page.findViewById(R.id.send_message).performClick(); // the second time it is found here
            // The second start uses the same circle id Dad saw, so no second pair chat is made.
            assertEquals(listener(dad, 0), shadowOf(page).getNextStartedActivity().getStringExtra("circle_id"));
        }
    }

    @Test
    public void newsTabListsTheCirclesConversationsNewestFirst() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            String club = dad.call("/mp/circle/create_circle_with_member", "circle_name", "Club",
                    "target_members", List.of(mum)).getString("circle_id");
            Activity main = signIn(mumTel, mum);
            ListView list = news(main);
            assertEquals(List.of("Club|null|0", "Dad|null|null"), rows(list)); // the newest circle is current

            list.performItemClick(null, 1, 1); // Dad: their chat is created on the server, then opened
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            SingleIMActivity chat = started(main, SingleIMActivity.class);
            type(chat, "Lunch?");
            waitFor(() -> !dad.chats.isEmpty());
            dad.say(listener(dad, 0), "Yes"); // read at once in the open chat
            waitFor(() -> AppHost.screen(chat).contains("Yes"));
            Thread.sleep(1000); // the times are to the second
            dad.say(club, "Meeting at 7");
            // Newest first: Club has Dad's meeting text with one unread; the pair chat shows his
            // reply with none, since it was read in the open chat.
            waitFor(() -> rows(list).equals(List.of("Club|Meeting at 7|1", "Dad|Yes|0")));
            // The row time is shown as hours and minutes.
            assertTrue(((Map<?, ?>) list.getItemAtPosition(0)).get("time").toString().matches("\\d\\d:\\d\\d"));

            main.findViewById(R.id.circle_name_line).performClick();
            ListView circles = dialog().findViewById(R.id.circle_list);
            // The circle list's order is not fixed, so Home's row is found by name before it is
            // clicked.
            for (int i = 0; i < MainFramesActivity.circleItems.size(); i++) {
                if ("Home".equals(MainFramesActivity.circleItems.get(i).getCircleVO().getCircle_name())) {
                    circles.performItemClick(null, i, i);
                }
            }
            // After the switch the tab lists Home itself and then each other member with no chat
            // yet.
            assertEquals(List.of("Home|null|0", "Dad|null|null", "Gran|null|null"), rows(news(main)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a photo decodes only from a real file
    public void groupChatFromTheNewsTabSendsTextVoiceAndPictures() throws Exception {
        // Every clip reports 1800 ms, which the app sends as a duration of 1.8 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1800, 0));
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            Activity main = signIn(mumTel, mum);
            IMActivity chat = startGroupChat(main, "Dad");
            assertEquals("Dad", ((TextView) chat.findViewById(R.id.title)).getText().toString());
            type(chat, "Secret plan");
            waitFor(() -> dad.heard().contains("TEXT {\"text\":\"Secret plan\"}"));
            // The group chat is a circle of its own, not Home.
            assertNotEquals(home, listener(dad, 0));
            int shown = messages(chat).getCount(); // back to the chat: its history is not shown twice
            // The matching controller in ChatJobTest.screens is paused and resumed to simulate
            // returning to the chat.
            ChatJobTest.screens.stream().filter(s -> s.get() == chat).findFirst().get().pause().resume();
            assertEquals(shown, messages(chat).getCount());

            chat.findViewById(R.id.ivPopUp).performClick();
            hold(chat, 1100);
            waitFor(() -> dad.heard().contains("AUDIO {\"duration\":1.8,\"format\":\"amr\"}"));

            chat.findViewById(R.id.chat_bottom_photobutton).performClick();
            dialog().findViewById(R.id.picture).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            // The picker result carries a file Uri of a generated JPEG; the third message Dad
            // receives is that picture, with its url under files.example.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(chat, "plan.jpg"))));
            waitFor(() -> dad.chats.size() == 3);
            assertTrue(JSON.parseObject(dad.chats.get(2).getString("data")).getString("url").startsWith("http://files.example/"));

            takePhoto(chat);
            waitFor(() -> dad.chats.size() == 4);
            assertEquals("IMAGE", dad.chats.get(3).getString("datatype"));
            // The url's host is rewritten to the local file server so the upload can be fetched.
            assertServed(JSON.parseObject(dad.chats.get(3).getString("data")).getString("url").replace("files.example", "127.0.0.1:8090"));
            assertTrue(gran.chats.isEmpty());
            // The rows are passed as the failure message so a mismatch shows what the tab held.
            assertTrue(rows(news(main)).toString(), rows(news(main)).contains("Dad|[图片]|0"));
        }
    }

    @Test
    public void chatCircleInfoAddsRemovesRenamesAndDissolves() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            Activity main = signIn(mumTel, mum);
            IMActivity chat = startGroupChat(main, "Dad");
            chat.findViewById(R.id.chat_contact_button).performClick();
            ChatCircleInfoActivity info = started(chat, ChatCircleInfoActivity.class);
            assertTrue(AppHost.screen(info), AppHost.screen(info).contains("Mum\n  TextView: Dad\n"));
            ListView grid = info.findViewById(R.id.circle_info_grid_numbers);
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_src_3).performClick(); // the add cell
            Intent choose = shadowOf(info).getNextStartedActivityForResult().intent;
            // The chooser is built from the intent info started for result, so its result can be
            // fed back below.
            ChatCircleAddMembersActivity add = org.robolectric.Robolectric.buildActivity(ChatCircleAddMembersActivity.class, choose).setup().get();
            tick(add.findViewById(R.id.chat_list), "Gran");
            add.findViewById(R.id.right_text).performClick();
            shadowOf(info).receiveResult(choose, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            String circle = info.getIntent().getStringExtra("circle_id");
            waitFor(() -> AppHost.screen(info).contains("Gran"));
            type(chat, "Now with Gran");
            waitFor(() -> !gran.chats.isEmpty());

            // cells: Mum (the creator), Dad, Gran, add; then the delete mode switch
            grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_src_1).performClick();
            // Delete mode is on after the switch at index 4 (position 2, image_src_1); index 2,
            // Gran, sits at position 1, image_src_3, and clicking her asks for confirmation.
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_src_3).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !AppHost.screen(info).contains("Gran"));
            assertTrue(InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(gran.id(), circle) == null);
            // Gran is gone both from the local member table and from the server's member list.
            assertFalse(dad.call("/mp/circle/get_circle_member_by_circleid", "circle_id", circle).toString().contains(gran.id()));

            // The second-to-last row holds the name, history and QR entries; the last row holds
            // the exit button.
            View infoRow = grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid);
            infoRow.findViewById(R.id.famly_name_lin).performClick();
            Intent rename = shadowOf(info).getNextStartedActivityForResult().intent;
            ChatCircleModifyName name = org.robolectric.Robolectric.buildActivity(ChatCircleModifyName.class, rename).setup().get();
            ((EditText) name.findViewById(R.id.modefy_name)).setText("Plan B");
            name.findViewById(R.id.right_text).performClick();
            waitFor(name::isFinishing);
            assertEquals("Plan B", dad.call("/mp/circle/get_circle_info_by_id", "circle_id", circle).getString("circle_name"));
            // The News tab's first row now carries the new name.
            assertTrue(rows(news(main)).get(0).startsWith("Plan B|"));

            infoRow.findViewById(R.id.change_permissions).performClick(); // clear the history
            dialog().findViewById(R.id.ok).performClick();
            // Clearing the history leaves no stored messages for the group circle.
            assertEquals(0, ChatJobTest.stored(circle));
            infoRow.findViewById(R.id.er_lin).performClick();
            assertEquals(circle, shadowOf(info).getNextStartedActivity().getStringExtra("circle_id")); // its QR

            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.exit_or_quit).performClick();
            android.app.Dialog ask = dialog();
            // For the creator the confirm button offers to dissolve.
            assertEquals("解散", ((TextView) ask.findViewById(R.id.ok)).getText().toString());
            ask.findViewById(R.id.ok).performClick();
            waitFor(info::isFinishing);
            // Idling the main looper runs the queued work, after which the chat screen is
            // finishing too.
            ShadowLooper.idleMainLooper();
            assertTrue(chat.isFinishing());
            assertEquals(List.of("Home|null|0", "Dad|null|null", "Gran|null|null"), rows(news(main)));
            // post returns the whole answer rather than its data, so the ret code of the failed
            // lookup can be read.
            assertEquals(100701, post("/mp/circle/get_circle_info_by_id", ChatJobTest.of("user_id", dad.id(),
                    "token", dad.login.getString("token"), "circle_id", circle)).getIntValue("ret")); // gone
        }
    }

    @Test
    public void familyChatStaysOpenWhenTheCreatorRemovesAMemberIHaveNoOneToOneChatWith() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            SingleIMActivity chat = openChat(signIn(mumTel, mum), "Home");
            boolean[] told = {false}; // registered after the chat's receiver, so told once that one has run
            KidWatchApplication.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    told[0] = true;
                }
            }, new IntentFilter("com.priraro.mangoplus.SGCircleOtherMemberDelete"));
            // Dad, Home's creator, removes Gran through the server while Mum's family chat is
            // open.
            dad.call("/mp/circle/delete_circle_member", "circle_id", home, "target_members", List.of(gran.id()));
            waitFor(() -> told[0]);
            assertNull(InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(gran.id(), home));
            // Mum has no pair chat with Gran, and the family chat stays open.
            assertFalse(chat.isFinishing());
        }
    }

    @Test
    public void aMemberLeavesAGroupChatThatAnotherStarted() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            // Dad creates the group chat under Home, so Mum is a plain member of it, not its
            // creator.
            String trip = dad.call("/mp/circle/create_circle_with_member", "circle_name", "Trip", "circle_type", "CHAT",
                    "parent_id", home, "target_members", List.of(mum, gran.id())).getString("circle_id");
            Activity main = signIn(mumTel, mum);
            waitFor(() -> rows(news(main)).contains("Trip|null|0"));
            ListView list = news(main);
            list.performItemClick(null, rows(list).indexOf("Trip|null|0"), 0);
            IMActivity chat = started(main, IMActivity.class);
            chat.findViewById(R.id.chat_contact_button).performClick();
            ChatCircleInfoActivity info = started(chat, ChatCircleInfoActivity.class);
            ListView grid = info.findViewById(R.id.circle_info_grid_numbers);
            View exit = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.exit_or_quit);
            // A plain member's exit button offers to quit the chat circle.
            assertEquals("退出聊天圈", ((TextView) exit).getText().toString());
            exit.performClick();
            dialog().findViewById(R.id.ok).performClick();
            waitFor(info::isFinishing);
            ShadowLooper.idleMainLooper();
            assertTrue(chat.isFinishing());
            // Mum is gone from the chat circle on the server and from her News tab.
            assertFalse(dad.call("/mp/circle/get_circle_member_by_circleid", "circle_id", trip).toString().contains(mum));
            assertFalse(rows(news(main)).toString().contains("Trip"));
        }
    }

    @Test
    public void noMemberChosenOrNoNameIsRefused() throws Exception {
        Peer[] them = family();
        try (Peer dad = them[0]; Peer gran = them[1]) {
            Activity main = signIn(mumTel, mum);
            ListView list = news(main);
            list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
            BuildTempCircle build = started(main, BuildTempCircle.class);
            // With no member ticked a toast asks for a choice and the builder stays open.
            build.findViewById(R.id.right_text).performClick();
            assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
            assertFalse(build.isFinishing());
            tick(build.findViewById(R.id.chat_list), "Dad"); // then select all: each member once
            build.findViewById(R.id.all_choose).performClick();
            build.findViewById(R.id.right_text).performClick();
            waitFor(() -> shadowOf(build).peekNextStartedActivity() != null);
            // The title joins the chosen names, each once, with "、".
            assertEquals("Dad、Gran", ((TextView) started(build, IMActivity.class).findViewById(R.id.title)).getText().toString());

            IMActivity chat = startGroupChat(main, "Gran");
            chat.findViewById(R.id.chat_contact_button).performClick();
            ChatCircleInfoActivity info = started(chat, ChatCircleInfoActivity.class);
            ListView grid = info.findViewById(R.id.circle_info_grid_numbers);
            // The second-to-last row holds the rename entry; an empty name is refused with a
            // toast.
            grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).findViewById(R.id.famly_name_lin).performClick();
            ChatCircleModifyName name = org.robolectric.Robolectric.buildActivity(ChatCircleModifyName.class,
                    shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) name.findViewById(R.id.modefy_name)).setText("");
            name.findViewById(R.id.right_text).performClick();
            assertEquals("圈名字不能为空", ShadowToast.getTextOfLatestToast());
        }
    }
}
