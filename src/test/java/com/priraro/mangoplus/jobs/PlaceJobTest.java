/*
 * Drives the app's place and gathering screens end to end on two phones joined by
 * MapJobTest.family: the UI of f[0] is tapped through, while f[1], shown as "Dad", acts only
 * through server calls and location reports. Each test reads the server back through onServer to
 * check what the screens saved, and reaches the app's notices through messageCentre and details.
 * Place slots are read through slot on the list screen that opened them, and gathering times are
 * entered through pickTime. phoneOff runs after every test.
 */
package com.priraro.mangoplus.jobs;

import static com.priraro.mangoplus.jobs.MapJobTest.back;
import static com.priraro.mangoplus.jobs.MapJobTest.family;
import static com.priraro.mangoplus.jobs.MapJobTest.home;
import static com.priraro.mangoplus.jobs.MapJobTest.latestNote;
import static com.priraro.mangoplus.jobs.MapJobTest.notice;
import static com.priraro.mangoplus.jobs.MapJobTest.opened;
import static com.priraro.mangoplus.jobs.MapJobTest.overlays;
import static com.priraro.mangoplus.jobs.MapJobTest.press;
import static com.priraro.mangoplus.jobs.MapJobTest.settle;
import static com.priraro.mangoplus.jobs.MapJobTest.tap;
import static com.priraro.mangoplus.jobs.MapJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Circle;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.jobs.MapJobTest.Device;
import com.priraro.mangoplus.mainframe.MessageCenterActivity;
import com.priraro.mangoplus.mainframe.startgather.VenueOvertimeBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlaceJobTest extends JobTest {

    @After
    public void phoneOff() {
        MapJobTest.offAfterTest();
    }

    /** The circle's places (or gatherings with type VENUE) as the server keeps them, by name. */
    static JSONObject onServer(Device d, String name) throws Exception {
        // Each call fetches the whole list again, so the result shows the server as it is at that
        // moment.
        JSONArray all = d.call("/mp/waypoint/get_all_waypoints", "update_time", "").getJSONObject("data").getJSONArray("list");
        for (Object w : all) {
            // The first entry with the name wins; a name not on the server yields null, which the
            // delete tests assert.
            if (name.equals(((JSONObject) w).getString("name"))) {
                return (JSONObject) w;
            }
        }
        return null;
    }

    /** The message centre, as a tap on the phone's notification opens it. */
    static Activity messageCentre(Activity main) {
        // The first posted notification's content intent is replayed into a fresh
        // MessageCenterActivity, and setup() takes it through create, start and resume as a tap on
        // the notification would.
        return Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(
                shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0)
                        .contentIntent).getSavedIntent()).setup().get();
    }

    /** The entries' "查看详情" (details) buttons, newest first. */
    static ArrayList<View> details(Activity centre) {
        ArrayList<View> found = new ArrayList<>();
        // Matches every view in the window whose text contains the label; the tests take index 0
        // as the newest entry.
        centre.getWindow().getDecorView().findViewsWithText(found, "查看详情", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The family tab, past its first-use guide. */
    static void familyTab(Activity main) {
        tap(main.findViewById(R.id.my_family_layout));
        MapJobTest.skipGuide(main);
    }

    /**
     * Reads through box.get(), so it always looks at the controller's current activity.
     */
    static String slot(ActivityController<? extends Activity> box, int id) {
        return text(box.get(), id);
    }

    @Test
    public void placesWithArriveAndLeaveReminders() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        familyTab(main);
        tap(main.findViewById(R.id.coordinate_layout));
        ActivityController<? extends Activity> box = opened(main);
        // The empty first slot opens the place editor.
        tap(box.get().findViewById(R.id.add_coordinate_circle_container_1));
        Activity place = opened(box.get()).get();
        // The name is typed only once the map shows a Circle overlay.
        settle(() -> overlays(place, R.id.coordinate_circle_map).stream().anyMatch(o -> o instanceof Circle));
        ((EditText) place.findViewById(R.id.coordinate_circle_name)).setText("School");
        // The third radius option; the server is expected to store it as radius 1000.
        tap(place.findViewById(R.id.coordinate_circle_select_3));
        // The first press leads from the map to the reminder rules, and the second press below
        // saves.
        tap(place.findViewById(R.id.right_text));
        ListView rules = place.findViewById(R.id.coordinate_circle_notification_list);
        // The list must show and hold two rows, of which row 1 is Dad's.
        settle(() -> rules.isShown() && rules.getChildCount() == 2);
        assertEquals("Dad", ((TextView) rules.getChildAt(1).findViewById(R.id.text_head_waypoint_notification_setting))
                .getText().toString());
        tap(rules.getChildAt(1).findViewById(R.id.coordinate_circle_arrive_button));
        tap(place.findViewById(R.id.right_text));
        settle(place::isFinishing);
        back(box, place);
        settle(() -> "School".equals(slot(box, R.id.add_coordinate_circle1_name)));
        assertEquals(1000, onServer(f[1], "School").getIntValue("radius"));
        // A delta of 0 means the stored latitude must equal 39.90 exactly.
        assertEquals(39.90, onServer(f[1], "School").getDoubleValue("latitude"), 0);

        // 39.95 lies about 0.05 degrees, some 5.5 km, north of the place and outside its 1000 m
        // circle; 39.901 is about 110 m away, so Dad moves from outside to inside and should
        // trigger the arrival notice.
        f[1].report(39.95, 116.45, "Park");
        f[1].report(39.901, 116.391, "School gate");
        settle(() -> "Dad arrived at School".equals(notice(main)));
        // The arrival is stored with type 9, unlike the type 4 that a new gathering gets in
        // gatherings().
        assertEquals(9, latestNote().getType());
    }

    @Test
    public void editAndDeleteAPlace() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        // The place is created on the server before the app starts, so the list screen loads it
        // with no UI step.
        f[0].call("/mp/waypoint/create_waypoint", "name", "Shop", "waypoint_type", "SCOPE", "latitude", 39.95,
                "longitude", 116.45, "radius", 300);
        Activity main = home(f[0].tel);
        tap(main.findViewById(R.id.menu));
        // The menu dialog's add button leads to the same list screen as the family tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_coordinate).performClick();
        ActivityController<? extends Activity> box = opened(main);
        settle(() -> "Shop".equals(slot(box, R.id.add_coordinate_circle1_name)));

        tap(box.get().findViewById(R.id.add_coordinate_circle_container_1));
        Activity edit = opened(box.get()).get();
        tap(edit.findViewById(R.id.right_text));
        EditText name = edit.findViewById(R.id.coordinate_circle_name);
        // The test waits for the stored name to fill the field before changing it.
        settle(() -> "Shop".equals(name.getText().toString()));
        name.setText("Corner shop");
        tap(edit.findViewById(R.id.coordinate_circle_search)); // the first tap gives the field the focus
        tap(edit.findViewById(R.id.coordinate_circle_search));
        ((EditText) edit.findViewById(R.id.coordinate_circle_search)).setText("Library");
        ListView found = edit.findViewById(R.id.coordinate_circle_result_list_top);
        settle(() -> found.getChildCount() == 1);
        // Picking the search result moves the place; the server latitude changes from 39.95 to
        // 39.90 below.
        tap(found.getChildAt(0));
        tap(edit.findViewById(R.id.right_text));
        settle(edit::isFinishing);
        back(box, edit);
        settle(() -> "Corner shop".equals(slot(box, R.id.add_coordinate_circle1_name)));
        assertEquals(39.90, onServer(f[1], "Corner shop").getDoubleValue("latitude"), 0);

        // Delete mode shows the per-slot delete buttons that the next tap uses.
        tap(box.get().findViewById(R.id.coordinate_circle_delete_text));
        tap(box.get().findViewById(R.id.way_point_delete_1));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // An emptied slot shows the add label again.
        settle(() -> "点击添加".equals(slot(box, R.id.add_coordinate_circle1_name)));
        assertEquals(null, onServer(f[1], "Corner shop"));
    }

    @Test
    public void upToThreePlacesAndTheirMessages() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        for (String place : new String[] {"Home", "School", "Park"}) {
            // All three places go in through Dad's phone at the same point with a 150 m radius, so
            // the first phone learns of them only from the server.
            f[1].call("/mp/waypoint/create_waypoint", "name", place, "waypoint_type", "SCOPE", "latitude", 39.9,
                    "longitude", 116.4, "radius", 150);
        }
        Activity main = home(f[0].tel);
        // The local notice count and the exact notice text must both hold in the same check.
        settle(() -> InstanceFactory.createInstance(NotifyCenterDao.class).count() == 4
                && "Dad(Home) 创建了一个新的常用位置".equals(notice(main)));
        Activity centre = messageCentre(main);
        // The newest entry is the last place created, Park.
        tap(details(centre).get(0));
        Activity park = opened(centre).get();
        // The detail screen receives the place's server id as an intent extra.
        assertEquals(onServer(f[1], "Park").getString("waypoint_id"), park.getIntent().getStringExtra("waypoint_id"));
        assertEquals("进出提醒", text(park, R.id.title));

        familyTab(main);
        tap(main.findViewById(R.id.coordinate_layout));
        ActivityController<? extends Activity> box = opened(main);
        // The slots fill in creation order, so Park takes slot 3 and School slot 2.
        settle(() -> "Park".equals(slot(box, R.id.add_coordinate_circle3_name)));
        assertEquals("School", slot(box, R.id.add_coordinate_circle2_name));

        // Dad deletes Park through the server while the list screen is open.
        f[1].call("/mp/waypoint/delete_waypoint", "waypoint_id", onServer(f[1], "Park").getString("waypoint_id"));
        settle(() -> "点击添加".equals(slot(box, R.id.add_coordinate_circle3_name)));
        assertEquals("此圈中其他成员刚刚删除了一个坐标范围！", ShadowToast.getTextOfLatestToast());
        tap(box.get().findViewById(R.id.add_coordinate_circle_container_3));
        Activity place = opened(box.get()).get();
        // Save stays disabled until a name is typed.
        assertFalse(place.findViewById(R.id.right_text).isEnabled());
        ((EditText) place.findViewById(R.id.coordinate_circle_name)).setText("Gym");
        assertTrue(place.findViewById(R.id.right_text).isEnabled());
    }

    /** The gatherings screen, from the family tab. */
    static ActivityController<? extends Activity> gatherings(Activity main) throws Exception {
        familyTab(main);
        tap(main.findViewById(R.id.gather_layout));
        return opened(main);
    }

    /** Dad's phone starts a gathering that ends at the given time. */
    static void dadGathers(Device dad, String name, Date end) throws Exception {
        // expire_time is sent with second precision, formatted in the default time zone, and every
        // gathering sits at the same point with the address "Park".
        dad.call("/mp/waypoint/create_waypoint", "name", name, "waypoint_type", "VENUE", "address", "Park",
                "latitude", 39.95, "longitude", 116.45, "expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end));
    }

    /** Picks a day (from today) and a time in the gathering's time picker. */
    static void pickTime(Activity gather, int days, int hour, int minute) {
        tap(gather.findViewById(R.id.gather_time_lin));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Calendar months count from 0 as updateDate expects, so the date is passed on without
        // adding 1.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
        // Confirming applies the choice; gatheringRules shows that a past date is refused here,
        // before any save.
        tap(picker.findViewById(R.id.ok));
    }

    @Test
    public void gatherings() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        ActivityController<? extends Activity> all = gatherings(main);
        // The right-hand title button opens a new gathering form.
        tap(all.get().findViewById(R.id.right));
        ActivityController<? extends Activity> gather = opened(all.get());
        ((EditText) gather.get().findViewById(R.id.gather_theme)).setText("Dinner");
        pickTime(gather.get(), 1, 18, 30);
        tap(gather.get().findViewById(R.id.gather_address_lin));
        Activity address = opened(gather.get()).get();
        ListView nearby = address.findViewById(R.id.gather_address_result_list);
        // The nearby list must hold its single row before the search starts.
        settle(() -> nearby.getChildCount() == 1);
        tap(address.findViewById(R.id.gather_address_search)); // the first tap gives the field the focus
        tap(address.findViewById(R.id.gather_address_search));
        ((EditText) address.findViewById(R.id.gather_address_search)).setText("Library");
        ListView found = address.findViewById(R.id.gather_address_result_list_top);
        settle(() -> found.getChildCount() == 1);
        // The result's address line is read before the tap, because the server is expected to
        // store it as the address.
        String line = ((TextView) found.getChildAt(0).findViewById(R.id.address_description)).getText().toString();
        tap(found.getChildAt(0));
        tap(nearby.getChildAt(0)); // the found place, now first in the list
        tap(address.findViewById(R.id.right_text));
        back(gather, address);
        assertEquals("Library", text(gather.get(), R.id.gather_address_text));
        tap(gather.get().findViewById(R.id.right_text));
        settle(gather.get()::isFinishing);
        back(all, gather.get());
        // 86400000 ms is 24 hours, so this is tomorrow's date joined to the 18:30 picked in
        // pickTime, in the same format the server returns.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 18:30:00";
        assertEquals(end, onServer(f[1], "Dinner").getString("expire_time"));
        assertEquals(line, onServer(f[1], "Dinner").getString("address")); // the row's address line, not its title
        // The row's title, "Library", is stored as the description.
        assertEquals("Library", onServer(f[1], "Dinner").getString("description"));
        ListView list = all.get().findViewById(R.id.venue_list);
        // One row: the gathering this phone just made.
        settle(() -> list.getChildCount() == 1);

        dadGathers(f[1], "Picnic", new Date(System.currentTimeMillis() + 86400000L));
        // The notice text and the second list row must both appear before the test goes on.
        settle(() -> "[集合]Dad(Home) 发起集合: Picnic".equals(notice(main)) && list.getChildCount() == 2);
        assertEquals(4, latestNote().getType());

        // An 800 ms press is a long press; row 0 is Dad's Picnic, which this phone may not delete.
        press(list.getChildAt(0), 800);
        assertEquals("非创建者无法删除该集合", ShadowToast.getTextOfLatestToast());
        // Row 1 is this phone's own Dinner, so the long press leads to the delete confirmation
        // instead.
        press(list.getChildAt(1), 800);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(() -> list.getChildCount() == 1);
        assertEquals(null, onServer(f[1], "Dinner"));
    }

    @Test
    public void gatheringExpires() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        // A gathering a day away gives a second alarm that must outlast the first.
        dadGathers(f[1], "Dinner", new Date(System.currentTimeMillis() + 86400000L));
        settle(() -> notice(main).endsWith("Dinner"));
        // Dropping the milliseconds matches the seconds-only expire_time: for example 1000123 ms
        // becomes 1000000, plus 120000 (two minutes) gives 1120000, which triggerAtTime must equal
        // exactly.
        Date end = new Date(System.currentTimeMillis() / 1000 * 1000 + 120000L);
        dadGathers(f[1], "Picnic", end);
        settle(() -> notice(main).endsWith("Picnic"));
        Activity centre = messageCentre(main);
        // The newest entry, the Picnic notice, opens the gatherings list.
        tap(details(centre).get(0));
        ActivityController<? extends Activity> all = opened(centre);
        ListView list = all.get().findViewById(R.id.venue_list);
        settle(() -> list.getChildCount() == 2);

        // each venue has its own alarm: the Picnic's end comes first, and the Dinner's stays set
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm is the earliest, Picnic's two-minute end, ahead of Dinner's
        // one-day end.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(end.getTime(), alarm.triggerAtTime);
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> VenueOvertimeBroadcastReceiver.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
        // Sending the alarm's PendingIntent stands in for the clock reaching the end time.
        alarm.operation.send();
        settle(() -> list.getChildCount() == 1);
        assertEquals(null, onServer(f[1], "Picnic"));
        assertNotNull(onServer(f[1], "Dinner"));
    }

    @Test
    public void gatheringRules() throws Exception {
        Device[] f = family(newPhone(), newPhone());
        Activity main = home(f[0].tel);
        ActivityController<? extends Activity> all = gatherings(main);
        tap(all.get().findViewById(R.id.right));
        Activity gather = opened(all.get()).get();
        // On an empty form the checks come in order: theme, then time, then address.
        tap(gather.findViewById(R.id.right_text));
        assertEquals(gather.getString(R.string.gather_theme_not_set), ShadowToast.getTextOfLatestToast());
        ((EditText) gather.findViewById(R.id.gather_theme)).setText("Dinner");
        tap(gather.findViewById(R.id.right_text));
        assertEquals(gather.getString(R.string.gather_time_not_set), ShadowToast.getTextOfLatestToast());
        // A date of yesterday is refused as soon as it is picked.
        pickTime(gather, -1, 12, 0);
        assertEquals(gather.getString(R.string.set_remind_time_err), ShadowToast.getTextOfLatestToast());
        pickTime(gather, 1, 12, 0);
        tap(gather.findViewById(R.id.right_text));
        assertEquals(gather.getString(R.string.gather_address_not_set), ShadowToast.getTextOfLatestToast());
        // After every refusal the form stays open.
        assertFalse(gather.isFinishing());
    }
}
