/*
 * Stand-in backend (see MangoServer): the HTTP API under /mp/ and the in-memory data that the
 * socket (Hub) shares. Answers {ret, msg, data}; ret 0 is success, a business error is HTTP 200
 * with a non-zero ret and a readable msg. All calls run under this object's lock.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {
    static Api db = new Api();
    static final String SALT = System.getProperty("mp.salt", "YOUR_PASSWORD_SALT");
    static final String REG = System.getProperty("mp.salt.reg", "REG_CHANGE_TEL_SALT_PLACEHOLDER");
    static final String FIND = System.getProperty("mp.salt.find", "FIND_PWD_SALT_PLACEHOLDER");
    static final SecureRandom random = new SecureRandom();

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> accounts = new HashMap<>(), hashes = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, JSONObject> circles = new LinkedHashMap<>(), waypoints = new LinkedHashMap<>(),
            houseworks = new LinkedHashMap<>(), positions = new HashMap<>();
    final Map<String, Map<String, JSONObject>> members = new HashMap<>();
    final Map<String, Map<String, JSONArray>> rules = new HashMap<>();
    final Map<String, List<JSONObject>> phoneInvites = new HashMap<>();
    final Set<String> invites = new HashSet<>();
    final Map<String, Boolean> inside = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    int seq = 1000;

    static final class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg, null, false, false);
            this.ret = ret;
        }
    }

    synchronized String call(String path, String body) {
        JSONObject env = new JSONObject(true);
        try {
            JSONObject b = body.trim().isEmpty() ? null : JSON.parseObject(body);
            Object data = route(path, b == null ? new JSONObject() : b);
            env.put("ret", 0);
            env.put("msg", "ok");
            env.put("data", data);
        } catch (Fail f) {
            env.put("ret", f.ret);
            env.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            MangoServer.log(path + ": " + e);
            env.put("ret", 1002);
            env.put("msg", "Invalid request");
        }
        return json(env);
    }

    /** JSON text that repeats a shared object in full instead of fastjson's "$ref". */
    static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client sends md5(stored hash + server minute) from the time of /mp/account/now. */
    static boolean chain(String stored, String sent) {
        long m = System.currentTimeMillis() / 60000;
        for (long d = -1; d <= 1; d++) {
            if (stored != null && md5(stored + (m + d)).equals(sent)) {
                return true;
            }
        }
        return false;
    }

    Object route(String p, JSONObject b) {
        switch (p) {
            case "/mp/account/now":
                String t = String.valueOf(System.currentTimeMillis() / 1000);
                return o("t", t, "timestamp", t);
            case "/mp/account/login": {
                String uid = accounts.get(b.getString("account"));
                if (uid == null) {
                    throw new Fail(1004, "Account not found");
                }
                if (!chain(hashes.get(uid), b.getString("password"))) {
                    throw new Fail(1005, "Wrong password");
                }
                return login(uid);
            }
            case "/mp/account/get_verify_code": {
                String tel = b.getString("tel"), action = b.getString("action");
                boolean reg = md5(REG + tel).equals(action);
                if (!reg && !md5(FIND + tel).equals(action)) {
                    throw new Fail(1007, "Invalid request");
                }
                if (reg == accounts.containsKey(tel)) {
                    throw reg ? new Fail(1003, "This phone number is already registered")
                            : new Fail(1004, "This phone number is not registered");
                }
                // Four digits: the app's SMS reader (register/SMSBroadcastReceiver) takes four characters.
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(tel, new String[] {code, String.valueOf(System.currentTimeMillis() + 600000)});
                MangoServer.log("sms to " + tel + ": verify code " + code);
                return new JSONObject();
            }
            case "/mp/account/check_verify_code":
                code(b.getString("tel"), b.getString("verify_code"));
                return new JSONObject();
            case "/mp/account/reg_user": {
                String acc = b.getString("account");
                boolean phone = b.getIntValue("account_type") == 0;
                if (acc == null || acc.isEmpty() || b.getString("password") == null) {
                    throw new Fail(1002, "Account and password are required");
                }
                if (phone) {
                    code(acc, b.getString("verify_code"));
                }
                if (accounts.containsKey(acc)) {
                    throw new Fail(1003, "This account is already registered");
                }
                String uid = "CN_USER_" + (++seq);
                users.put(uid, o("user_id", uid, "country_code", 86, "tel", phone ? acc : null,
                        "email", phone ? null : acc, "nick_name", b.getString("nick_name"),
                        "header_pic_url", b.getString("header_pic_url")));
                accounts.put(acc, uid);
                hashes.put(uid, phone ? b.getString("password") : md5(SALT + b.getString("password")));
                codes.remove(acc);
                JSONObject r = login(uid);
                JSONArray notes = new JSONArray();
                for (JSONObject n : phone ? phoneInvites.getOrDefault(acc, List.of()) : List.<JSONObject>of()) {
                    invites.add(n.getString("circle_id") + "|" + uid);
                    notes.add(o("subcmd", "SGCircleInvite", "data", n));
                }
                r.put("inviteNotify", notes);
                return r;
            }
            case "/mp/account/force_change_passwd": {
                String uid = accounts.get(b.getString("account"));
                if (uid == null) {
                    throw new Fail(1004, "This phone number is not registered");
                }
                code(b.getString("account"), b.getString("verify_code"));
                hashes.put(uid, b.getString("new_password"));
                codes.remove(b.getString("account"));
                return users.get(uid);
            }
            case "/mp/check_for_update":
                return JSON.parseObject(System.getProperty("mp.update", "{\"updatable\":false}"));
            default:
        }
        String me = b.getString("user_id");
        if (me == null || !users.containsKey(me) || b.getString("token") == null || !b.getString("token").equals(tokens.get(me))) {
            throw new Fail(1001, "Your login has expired, please log in again");
        }
        JSONObject user = users.get(me);
        String cid = b.getString("circle_id");
        switch (p) {
            case "/mp/account/change_passwd":
                if (!chain(hashes.get(me), b.getString("old_password"))) {
                    throw new Fail(1005, "Wrong old password");
                }
                hashes.put(me, b.getString("new_password"));
                return new JSONObject();
            case "/mp/account/change_tel": {
                String tel = b.getString("new_tel");
                code(tel, b.getString("verify_code"));
                if (accounts.containsKey(tel)) {
                    throw new Fail(1003, "This phone number is already registered");
                }
                accounts.remove(user.getString("tel"));
                accounts.put(tel, me);
                user.put("tel", tel);
                codes.remove(tel);
                userChanged(me);
                return new JSONObject();
            }
            case "/mp/account/get_profile": {
                JSONObject u = users.get(b.getString("profile_user_id"));
                if (u == null) {
                    throw new Fail(1004, "User not found");
                }
                return u;
            }
            case "/mp/account/mod_profile":
                for (String k : new String[] {"nick_name", "sex", "birthday", "header_pic_url"}) {
                    if (b.containsKey(k)) {
                        user.put(k, b.getString(k));
                    }
                }
                userChanged(me);
                return new JSONObject();
            case "/mp/feedback":
                feedback.add(me + ": " + b.getString("content"));
                MangoServer.log("feedback from " + me + ": " + b.getString("content"));
                return new JSONObject();
            case "/mp/circle/get_member_circles_and_all_user": {
                JSONArray list = new JSONArray();
                Set<String> people = new LinkedHashSet<>(List.of(me));
                for (JSONObject c : circles.values()) {
                    if (alive(c.getString("circle_id"), me)) {
                        list.add(circleOut(c));
                        people.addAll(alive(c.getString("circle_id")));
                    }
                }
                return o("list", list, "contacts", contacts(people));
            }
            case "/mp/circle/get_circle_member_by_circleid_batch": {
                JSONArray out = new JSONArray();
                for (Object q : b.getJSONArray("circleIdBatchs")) {
                    Map<String, JSONObject> ms = members.get(((JSONObject) q).getString("circle_id"));
                    if (ms != null && ms.containsKey(me)) {
                        for (JSONObject m : ms.values()) {
                            if (m.getString("member_id").equals(me) || "ALIVE".equals(m.getString("status"))) {
                                out.add(memberOut(m));
                            }
                        }
                    }
                }
                return o("members", out);
            }
            case "/mp/circle/create_circle":
            case "/mp/circle/create_circle_with_member": {
                String flag = b.getString("single_chat_flag");
                if (flag != null && !flag.isEmpty()) {
                    for (JSONObject c : circles.values()) {
                        if (flag.equals(c.getString("single_chat_flag")) && "ALIVE".equals(c.getString("status"))
                                && alive(c.getString("circle_id"), me)) {
                            return circleOut(c);
                        }
                    }
                }
                String type = b.getString("circle_type") == null ? "FAMILY" : b.getString("circle_type");
                String id = "CN_CIRCLE_" + (++seq), time = MangoServer.now();
                JSONObject c = o("circle_id", id, "circle_name", b.getString("circle_name"), "creator", me,
                        "parent_id", "FAMILY".equals(type) ? null : b.getString("parent_id"),
                        "description", b.getString("description"), "create_time", time, "update_time", time,
                        "creator_type", "USER", "circle_type", type, "status", "ALIVE", "circle_num", (long) seq,
                        "single_chat_flag", "FAMILY".equals(type) ? null : flag == null ? "" : flag);
                circles.put(id, c);
                members.put(id, new LinkedHashMap<>());
                join(id, me, "CREATOR", "CREATE");
                JSONArray targets = b.getJSONArray("target_members");
                for (Object u : targets == null ? List.of() : targets) {
                    if (users.containsKey(u) && !alive(id, (String) u)) {
                        join(id, (String) u, "NORMAL", "INVITE");
                        circleJoin(id, (String) u);
                    }
                }
                return circleOut(c);
            }
            case "/mp/circle/get_circle_member_by_circleid": {
                mine(cid, me);
                JSONArray out = new JSONArray();
                for (String u : alive(cid)) {
                    out.add(memberOut(members.get(cid).get(u)));
                }
                return o("members", out);
            }
            case "/mp/circle/get_circle_info_by_id":
                return circleOut(circle(cid));
            case "/mp/circle/get_circle_member_and_user_info": {
                circle(cid);
                if (!members.get(cid).containsKey(me)) {
                    throw new Fail(1008, "You are not a member of this circle");
                }
                JSONArray out = new JSONArray();
                Set<String> people = new LinkedHashSet<>();
                for (JSONObject m : members.get(cid).values()) {
                    if (MangoServer.after(m.getString("update_time"), b.getString("update_time"))) {
                        out.add("DELETED".equals(m.getString("status")) ? 0 : out.size(), memberOut(m));
                        people.add(m.getString("member_id"));
                    }
                }
                return o("members", out, "contacts", contacts(people));
            }
            case "/mp/circle/check_tels_in_circle": {
                JSONArray out = new JSONArray();
                for (Object tel : new LinkedHashSet<>(b.getJSONArray("tel_list"))) {
                    String uid = accounts.get(String.valueOf(tel));
                    if (uid != null) {
                        out.add(o("tel", tel, "user_id", uid, "status", alive(cid, uid) ? 1 : 0));
                    }
                }
                return o("tel_in_circle_status_list", out);
            }
            case "/mp/circle/join_circle_by_invite_member":
            case "/mp/circle/join_circle_by_invite_unregister_member": {
                JSONObject c = mine(cid, me);
                String target = b.containsKey("target_id") ? b.getString("target_id") : accounts.get(b.getString("invite_phone"));
                JSONObject note = msg(me, c, b.getString("msg") == null ? "" : b.getString("msg"));
                if (target == null && b.getString("invite_phone") != null) {
                    phoneInvites.computeIfAbsent(b.getString("invite_phone"), k -> new ArrayList<>()).add(note);
                    return new JSONObject();
                }
                if (!users.containsKey(target)) {
                    throw new Fail(1004, "User not found");
                }
                if (alive(cid, target)) {
                    throw new Fail(1011, "Already a member of this circle");
                }
                invites.add(cid + "|" + target);
                notify(List.of(target), "SGCircleInvite", note);
                return new JSONObject();
            }
            case "/mp/circle/circle_invite_answer":
            case "/mp/circle/join_circle_by_member_apply_no_answer": {
                JSONObject c = circle(cid);
                boolean invited = p.endsWith("invite_answer");
                if (invited && !invites.remove(cid + "|" + me) && !alive(cid, me)) {
                    throw new Fail(1010, "The invitation is no longer valid");
                }
                if (!alive(cid, me)) {
                    join(cid, me, "NORMAL", invited ? "INVITE" : "QRCODE");
                    otherJoined(cid, me, me);
                    if (!invited) {
                        circleJoin(cid, me);
                    }
                }
                JSONArray ms = new JSONArray();
                for (String u : alive(cid)) {
                    ms.add(memberOut(members.get(cid).get(u)));
                }
                return o("circle", circleOut(c), "members", ms, "contacts", contacts(alive(cid)));
            }
            case "/mp/circle/join_circle_direct_with_member_batch":
                mine(cid, me);
                for (Object u : b.getJSONArray("target_members")) {
                    if (users.containsKey(u) && !alive(cid, (String) u)) {
                        join(cid, (String) u, "NORMAL", "INVITE");
                        otherJoined(cid, (String) u, me);
                        circleJoin(cid, (String) u);
                    }
                }
                return new JSONObject();
            case "/mp/circle/delete_circle_member": {
                JSONObject c = mine(cid, me);
                if (!me.equals(c.getString("creator"))) {
                    throw new Fail(1009, "Only the circle's creator can remove members");
                }
                String target = b.getJSONArray("target_members").getString(0);
                if (!alive(cid, target)) {
                    throw new Fail(1008, "Not a member of this circle");
                }
                leave(cid, target);
                notify(List.of(target), "SGCircleMemberDelete", msg(me, c, ""));
                notify(others(cid, me), "SGCircleOtherMemberDelete", msg(target, c, ""));
                return new JSONObject();
            }
            case "/mp/circle/delete_circle": {
                JSONObject c = circles.get(cid);
                if (c == null || !"ALIVE".equals(c.getString("status"))) {
                    throw new Fail(100701, "The circle does not exist");
                }
                if (!me.equals(c.getString("creator"))) {
                    throw new Fail(1009, "Only the circle's creator can dissolve it");
                }
                List<String> all = alive(cid);
                for (String u : all) {
                    leave(cid, u);
                }
                c.put("status", "DELETED");
                all.remove(me);
                notify(all, "SGCircleDelete", msg(me, c, ""));
                return new JSONObject();
            }
            case "/mp/circle/quit_circle": {
                JSONObject c = circles.get(cid);
                if (c == null || !"ALIVE".equals(c.getString("status")) || !alive(cid, me)) {
                    throw new Fail(100701, "The circle does not exist");
                }
                leave(cid, me);
                notify(others(cid, me), "SGCircleOtherMemberDelete", msg(me, c, ""));
                return new JSONObject();
            }
            case "/mp/circle/update_circle_info": {
                JSONObject c = mine(cid, me);
                c.put("circle_name", b.getString("circle_name"));
                c.put("description", b.getString("description"));
                c.put("update_time", MangoServer.now());
                notify(others(cid, me), "SGCircleInfoChange", msg(me, c, ""));
                return new JSONObject();
            }
            case "/mp/circle/set_circle_member_share": {
                mine(cid, me);
                JSONObject m = members.get(cid).get(me);
                String time = MangoServer.now();
                m.put("share_pos", b.getString("share_pos"));
                m.put("share_footprint", b.getString("share_footprint"));
                m.put("last_longitude", b.getDoubleValue("last_longitude"));
                m.put("last_latitude", b.getDoubleValue("last_latitude"));
                m.put("last_pos", b.getString("last_pos") == null ? "" : b.getString("last_pos"));
                m.put("last_time", time);
                m.put("update_time", time);
                notify(others(cid, me), "SGCircleMemberShareChange", o("circle_id", cid, "user_id", me,
                        "share_pos", m.get("share_pos"), "share_footprint", m.get("share_footprint"),
                        "last_longitude", m.get("last_longitude"), "last_latitude", m.get("last_latitude"),
                        "last_pos", m.get("last_pos"), "last_time", time));
                return time;
            }
            case "/mp/circle/create_housework": {
                JSONObject c = mine(cid, me);
                String id = "HW_" + (++seq), time = MangoServer.now();
                JSONObject h = o("housework_id", id, "circle_id", cid, "creator", me,
                        "creator_nickname", user.getString("nick_name"), "message", b.getString("message"),
                        "notify_time", b.getLongValue("notify_time"), "notify_type", b.getString("notify_type"),
                        "status", "ALIVE", "create_time", time);
                houseworks.put(id, h);
                if ("CIRCLE".equals(h.getString("notify_type"))) {
                    JSONObject n = msg(me, c, h.getString("message"));
                    n.putAll(o("housework_id", id, "notify_time", h.get("notify_time"), "message", h.get("message"),
                            "notify_type", "CIRCLE"));
                    notify(others(cid, me), "SGCircleHouseworkCreate", n);
                }
                return o("housework_id", id, "update_time", time);
            }
            case "/mp/circle/get_circle_housework": {
                mine(cid, me);
                JSONArray out = new JSONArray();
                for (JSONObject h : houseworks.values()) {
                    if (cid.equals(h.getString("circle_id")) && ("CIRCLE".equals(h.getString("notify_type"))
                            || me.equals(h.getString("creator"))) && MangoServer.after(h.getString("create_time"),
                            b.getString("update_time"))) {
                        out.add(h);
                    }
                }
                return o("houseworks", out);
            }
            case "/mp/circle/delete_housework": {
                String id = b.getJSONArray("housework_ids").getString(0);
                JSONObject h = houseworks.get(id);
                if (h == null) {
                    throw new Fail(1002, "Housework not found");
                }
                mine(h.getString("circle_id"), me);
                h.put("status", "DELETED");
                notify(others(h.getString("circle_id"), me), "SGCircleHouseworkDelete",
                        o("housework_id", id, "circle_id", h.get("circle_id")));
                JSONArray ids = new JSONArray();
                ids.add(id);
                return ids;
            }
            case "/mp/waypoint/get_all_waypoints": {
                mine(cid, me);
                String cursor = b.getString("update_time");
                boolean full = MangoServer.after("", cursor); // no usable cursor: send everything
                JSONArray list = new JSONArray(), deleted = new JSONArray();
                for (JSONObject w : waypoints.values()) {
                    if (cid.equals(w.getString("circle_id")) && MangoServer.after(w.getString("update_time"), cursor)) {
                        if ("ALIVE".equals(w.getString("status"))) {
                            list.add(w);
                        } else if (!full) {
                            deleted.add(w.getString("waypoint_id"));
                        }
                    }
                }
                return o("full", full ? "YES" : "NO", "list", list, "deleted", deleted, "update_time", MangoServer.now());
            }
            case "/mp/waypoint/create_waypoint":
            case "/mp/waypoint/modify_waypoint": {
                JSONObject c = mine(cid, me);
                boolean create = p.endsWith("create_waypoint");
                JSONObject w = create ? o("waypoint_id", "WP_" + (++seq), "circle_id", cid, "creator_id", me,
                        "status", "ALIVE") : waypoints.get(b.getString("waypoint_id"));
                if (w == null || !"ALIVE".equals(w.getString("status")) || !cid.equals(w.getString("circle_id"))) {
                    throw new Fail(1002, "Place not found");
                }
                for (String k : new String[] {"name", "waypoint_type", "map_vender", "address", "country", "province",
                        "city", "district", "expire_time", "description"}) {
                    if (create || b.containsKey(k)) {
                        w.put(k, b.getString(k));
                    }
                }
                for (String k : new String[] {"latitude", "longitude", "height"}) {
                    w.put(k, b.getDoubleValue(k));
                }
                w.put("radius", b.getIntValue("radius"));
                w.put("update_time", MangoServer.now());
                waypoints.put(w.getString("waypoint_id"), w);
                String key = create ? "created" : "modified";
                JSONObject n = msg(me, c, user.getString("nick_name") + (create ? " added the place " : " changed the place ")
                        + w.getString("name"));
                n.put(key, w);
                notify(others(cid, me), create ? "WayPointCreated" : "WayPointModified", n);
                return o(key, w, "update_time", w.get("update_time"));
            }
            case "/mp/waypoint/delete_waypoint": {
                JSONObject w = waypoints.get(b.getString("waypoint_id"));
                JSONObject c = mine(w == null ? cid : w.getString("circle_id"), me);
                if (w == null) {
                    throw new Fail(1002, "Place not found");
                }
                if ("ALIVE".equals(w.getString("status"))) {
                    w.put("status", "DELETED");
                    w.put("update_time", MangoServer.now());
                    rules.remove(w.getString("waypoint_id"));
                    JSONObject n = msg(me, c, "");
                    n.putAll(o("waypoint_id", w.get("waypoint_id"), "waypoint_type", w.get("waypoint_type")));
                    notify(others(c.getString("circle_id"), me), "WayPointDeleted", n);
                }
                return new JSONObject();
            }
            case "/mp/waypoint/get_waypoint_scope_reminder": {
                mine(cid, me);
                JSONArray r = rules.getOrDefault(b.getString("waypoint_id"), Map.of()).get(me);
                return o("reminder", r == null ? new JSONArray() : r);
            }
            case "/mp/waypoint/set_waypoint_scope_reminder": {
                mine(cid, me);
                String wid = b.getString("waypoint_id");
                if (!waypoints.containsKey(wid)) {
                    throw new Fail(1002, "Place not found");
                }
                JSONArray r = b.getJSONArray("rules") == null ? new JSONArray() : b.getJSONArray("rules");
                for (Object x : r) {
                    ((JSONObject) x).put("waypoint_id", wid);
                }
                rules.computeIfAbsent(wid, k -> new HashMap<>()).put(me, r);
                return new JSONObject();
            }
            case "/mp/waypoint/check_in": {
                JSONObject n = msg(me, mine(cid, me), b.getString("pos"));
                n.putAll(o("latitude", b.getDoubleValue("latitude"), "longitude", b.getDoubleValue("longitude"),
                        "height", b.getDoubleValue("height"), "pos", b.getString("pos")));
                notify(others(cid, me), "WayPointCheckIn", n);
                return new JSONObject();
            }
            default:
                throw new Fail(1, "Unknown request " + p);
        }
    }

    private JSONObject login(String uid) {
        String old = tokens.get(uid);
        String token = md5(uid + random.nextLong() + System.nanoTime());
        tokens.put(uid, token);
        Hub.replaced(uid, old);
        JSONObject r = new JSONObject(true);
        r.putAll(users.get(uid));
        r.putAll(o("token", token, "home_host", MangoServer.homeHost, "http_port", MangoServer.httpPort,
                "tcp_port", MangoServer.tcpPort));
        return r;
    }

    private void code(String tel, String code) {
        String[] c = codes.get(tel);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new Fail(1006, "Wrong or expired verification code");
        }
    }

    JSONObject circle(String cid) {
        JSONObject c = circles.get(cid);
        if (c == null || !"ALIVE".equals(c.getString("status"))) {
            throw new Fail(100701, "The circle does not exist");
        }
        return c;
    }

    /** The circle, if the user is one of its live members. */
    JSONObject mine(String cid, String uid) {
        JSONObject c = circle(cid);
        if (!alive(cid, uid)) {
            throw new Fail(1008, "You are not a member of this circle");
        }
        return c;
    }

    boolean alive(String cid, String uid) {
        JSONObject m = members.getOrDefault(cid, Map.of()).get(uid);
        return m != null && "ALIVE".equals(m.getString("status"))
                && "ALIVE".equals(circles.get(cid).getString("status"));
    }

    List<String> alive(String cid) {
        List<String> out = new ArrayList<>();
        for (String u : members.getOrDefault(cid, Map.of()).keySet()) {
            if (alive(cid, u)) {
                out.add(u);
            }
        }
        return out;
    }

    List<String> others(String cid, String uid) {
        List<String> out = alive(cid);
        out.remove(uid);
        return out;
    }

    private void join(String cid, String uid, String role, String way) {
        String time = MangoServer.now();
        JSONObject m = members.get(cid).get(uid);
        if (m == null) {
            m = o("circle_id", cid, "member_id", uid, "member_type", "USER", "create_time", time,
                    "share_pos", "YES", "share_footprint", "NO", "last_longitude", 0.0, "last_latitude", 0.0,
                    "last_pos", "", "last_time", "");
            members.get(cid).put(uid, m);
        }
        m.putAll(o("myrole", role, "joinway", way, "status", "ALIVE", "update_time", time));
        circles.get(cid).put("update_time", time);
    }

    private void leave(String cid, String uid) {
        String time = MangoServer.now();
        members.get(cid).get(uid).putAll(o("status", "DELETED", "update_time", time));
        circles.get(cid).put("update_time", time);
    }

    private JSONObject circleOut(JSONObject c) {
        JSONObject r = new JSONObject(true);
        r.putAll(c);
        r.put("member_count", alive(c.getString("circle_id")).size());
        return r;
    }

    JSONObject memberOut(JSONObject m) {
        JSONObject u = users.get(m.getString("member_id")), r = new JSONObject(true);
        r.putAll(m);
        for (String k : new String[] {"nick_name", "header_pic_url", "sex", "birthday", "email", "tel"}) {
            r.put(k, u.get(k));
        }
        r.put("account", u.get("tel"));
        r.put("phone_num", u.get("tel"));
        return r;
    }

    private JSONArray contacts(Collection<String> uids) {
        JSONArray out = new JSONArray();
        for (String u : uids) {
            out.add(o("inner_id", u, "user", users.get(u)));
        }
        return out;
    }

    /** The common fields of a circle push: who did it, in which circle, when, and its text. */
    JSONObject msg(String uid, JSONObject c, String text) {
        JSONObject u = users.get(uid);
        return o("user_id", uid, "nick_name", u.get("nick_name"), "header_pic_url", u.get("header_pic_url"),
                "circle_id", c.get("circle_id"), "circle_name", c.get("circle_name"), "circle_type", c.get("circle_type"),
                "create_time", MangoServer.now(), "msg", text, "show_in_message_center", "YES");
    }

    void notify(Collection<String> to, String subcmd, JSONObject data) {
        String body = json(o("subcmd", subcmd, "data", data));
        for (String u : to) {
            Hub.push(u, "NotifyCMD", body, null);
        }
    }

    private void circleJoin(String cid, String uid) {
        JSONObject c = circles.get(cid);
        notify(List.of(uid), "SGCircleJoin", o("circle_id", cid, "circle_type", c.get("circle_type"),
                "parent_id", c.get("parent_id"), "circle_name", c.get("circle_name"), "create_time", c.get("create_time"),
                "update_time", c.get("update_time"), "creator", c.get("creator"), "member_count", alive(cid).size(),
                "member_id", uid));
    }

    private void otherJoined(String cid, String uid, String except) {
        JSONObject n = msg(uid, circles.get(cid), "");
        n.put("contact_info", o("inner_id", uid, "user", users.get(uid)));
        n.put("circle_member_info", memberOut(members.get(cid).get(uid)));
        List<String> to = others(cid, uid);
        to.remove(except);
        notify(to, "SGCircleOtherMemberJoin", n);
    }

    private void userChanged(String uid) {
        Set<String> to = new LinkedHashSet<>();
        for (String cid : circles.keySet()) {
            if (alive(cid, uid)) {
                to.addAll(others(cid, uid));
            }
        }
        notify(to, "SGUserInfoChange", users.get(uid));
    }
}
