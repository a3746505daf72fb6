/*
 * Runs the DAOs on the ORM's SQLite database under Robolectric, with the ORM's own application
 * class instead of the app's, so no server or network is set up. Each test saves value objects
 * through a DAO and then checks its queries, counts and updates. Every expected number follows
 * from the rows that test inserts.
 */
package com.priraro.mangoplus.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

import org.bugaxx.LitePalApplication;
import org.bugaxx.parser.LitePalAttr;
import org.bugaxx.tablemanager.Connector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAOs as the app calls them, on the ORM's SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DaoTest {

    @Test
    public void messageCenterPagesNewestFirstAndStoresANoticeOnce() {
        NotifyCenterDao dao = new NotifyCenterDao();
        // The second "m3" repeats a msgid, so saveIfAbsent skips it and five notices remain.
        for (String msgid : new String[]{"m1", "m2", "m3", "m4", "m5", "m3"}) {
            NotifyCenterVo vo = new NotifyCenterVo();
            vo.setMsgid(msgid);
            dao.saveIfAbsent(vo);
        }
        assertEquals(5, dao.count());
        // findPage takes a page index and a page size. Page 0 of size 2 holds the two newest
        // notices; page 2 of size 2 starts at the fifth newest and holds only m1.
        assertEquals(Arrays.asList("m5", "m4"), msgids(dao.findPage(0, 2)));
        assertEquals(Arrays.asList("m1"), msgids(dao.findPage(2, 2)));

        // The ids assume the five rows got ids 1 to 5 in save order, so 1 is m1 and 5 is m5. With
        // m5 deleted the order is m4, m3, m2, m1, and page 1 of size 3 starts with m1, the updated
        // notice.
        dao.updateResult(1, "AGREE");
        dao.deleteById(5);
        assertEquals("AGREE", ((NotifyCenterVo) dao.findPage(1, 3).get(0)).getResult());
        assertEquals(4, dao.count());
    }

    @Test
    public void unreadChatsCountByParentAndClearingEmptiesTheCircle() {
        ChatContentDao chats = new ChatContentDao();
        CircleDao circles = new CircleDao();
        CircleVo circle = new CircleVo();
        circle.setCircle_id("c1");
        circle.setChat_last_content("hello");
        circles.save(circle);
        // Unread "2" counts and "1" does not. Parent p1 has rows for c1, c1 and c2, and only the
        // two c1 rows count, giving 2.
        chats.save(chat("c1", "p1", "2"));
        chats.save(chat("c1", "p1", "2"));
        chats.save(chat("c2", "p1", "1"));
        chats.save(chat("c3", "p2", "2"));
        assertEquals(2, chats.countUnreadByParent("p1"));

        // Clearing c1 leaves p1 with only the c2 row, whose "1" gives 0. The c2 row itself must
        // survive, and circle c1's last chat text is expected to be emptied.
        chats.clearByListener("c1");
        assertEquals(0, chats.countUnreadByParent("p1"));
        assertEquals(1, chats.countByListener("c2"));
        assertEquals("", circles.findById("c1").getChat_last_content());
    }

    @Test
    public void wayPointsUpdateByIdAndTypeOnly() {
        WayPointListDao dao = new WayPointListDao();
        // Both rows share waypoint id w1 with different types. An update must match id and type,
        // so changing SCOPE touches one row and an unknown id touches none.
        dao.save(wayPoint("w1", "SCOPE", "home"));
        dao.save(wayPoint("w1", "VENUE", "party"));
        assertEquals(1, dao.updateStatus("w1", "SCOPE", "DELETED"));
        assertEquals(0, dao.updateStatus("w2", "SCOPE", "DELETED"));

        // renamed sets no status, and the check below that VENUE stays ALIVE expects update to
        // write only the fields set on it.
        WayPointListVo renamed = new WayPointListVo();
        renamed.setWaypoint_id("w1");
        renamed.setWaypoint_type("VENUE");
        renamed.setName("picnic");
        assertEquals(1, dao.update(renamed));
        WayPointListVo venue = dao.findByWayPointAndType("w1", "VENUE");
        assertEquals("picnic", venue.getName());
        assertEquals("ALIVE", venue.getStatus());
        assertEquals("DELETED", dao.findByWayPointAndType("w1", "SCOPE").getStatus());
    }

    @Test
    public void circlesGiveTheNewestUpdateTimeAsSyncCursor() {
        CircleDao dao = new CircleDao();
        // With no circles saved, the DAO answers the string "0" rather than null.
        assertEquals("0", dao.findMaxUpdateTime());
        List<CircleVo> synced = new ArrayList<>();
        for (String time : new String[]{"2015-06-01 10:00:00", "2015-07-01 09:00:00", "2015-06-20 23:59:59"}) {
            CircleVo vo = new CircleVo();
            // Ids come from the list size before each add: c0, c1, c2.
            vo.setCircle_id("c" + synced.size());
            vo.setCircle_type("FAMILY");
            vo.setStatus("ALIVE");
            vo.setUpdate_time(time);
            synced.add(vo);
        }
        dao.saveAll(synced);
        dao.updateStatus("c0", "DELETED");
        // The second of the three times is the newest and is expected back. Marking c0 DELETED
        // leaves two of the three FAMILY circles counted as active.
        assertEquals("2015-07-01 09:00:00", dao.findMaxUpdateTime());
        assertEquals(2, dao.countActiveFamilies());
    }

    @Test
    public void eachUserHasOwnDatabase() {
        UserDao dao = new UserDao();
        // changeDatabase switches the ORM to a database of that name. The user saved next lands
        // only in the first database, so the second does not find it, and switching back does.
        Connector.changeDatabase("alice");
        UserVo user = new UserVo();
        user.setUser_id("u1");
        user.setNick_name("Alice");
        dao.save(user);

        Connector.changeDatabase("bob");
        assertEquals("bob", LitePalAttr.getInstance().getDbName());
        assertNull(dao.findByUserId("u1"));
        Connector.changeDatabase("alice");
        assertEquals("Alice", dao.findNickName("u1"));
    }

    /**
     * A chat row for a listener and a parent, with its unread flag given as a string.
     */
    private static ChatContentVo chat(String listener, String parent, String unread) {
        ChatContentVo vo = new ChatContentVo();
        vo.setListener_id(listener);
        vo.setParent_id(parent);
        vo.setUnread(unread);
        return vo;
    }

    /**
     * A waypoint that starts ALIVE, so status changes show against that default.
     */
    private static WayPointListVo wayPoint(String id, String type, String name) {
        WayPointListVo vo = new WayPointListVo();
        vo.setWaypoint_id(id);
        vo.setWaypoint_type(type);
        vo.setName(name);
        vo.setStatus("ALIVE");
        return vo;
    }

    /**
     * The page query is read as a raw list of objects, and each is cast to a notice to take its
     * msgid.
     */
    private static List<String> msgids(List notices) {
        List<String> result = new ArrayList<>();
        for (Object notice : notices) {
            result.add(((NotifyCenterVo) notice).getMsgid());
        }
        return result;
    }
}
