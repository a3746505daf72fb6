/*
 * Stand-in backend (see MangoServer): the home TCP socket. Frames are
 * MG|TOTAL|BODYLEN|BINLEN|STD|20|PACKETID|CMD|EXTRA|BODY|BINARY with ASCII decimal lengths.
 * Accepts CONN for a user and token that the HTTP side issued, answers KA, confirms and relays
 * chats, keeps every NEEDACK push in the user's message box until it is confirmed, stores and
 * hands out positions and sends the arrive/leave reminders of the circle's places.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Hub {
    static ServerSocket server;
    static Thread acceptor;
    static final Map<String, Conn> online = new ConcurrentHashMap<>();
    static final Map<String, Map<String, byte[]>> box = new HashMap<>();
    static final Map<String, Integer> seqs = new HashMap<>();
    static final Set<String> seen = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
            return size() > 10000;
        }
    });

    private Hub() {
    }

    static void start(int port) throws IOException {
        box.clear();
        seqs.clear();
        seen.clear();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServerSocket ss = server;
        acceptor = daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    s.setSoTimeout(400000);
                    daemon(new Conn(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    static void stop() {
        try {
            if (server != null) {
                server.close();
            }
            if (acceptor != null) {
                acceptor.join(2000); // the port is free only once accept() has returned
            }
        } catch (IOException | InterruptedException e) {
            // already closed
        }
        for (Conn c : online.values()) {
            c.close();
        }
        online.clear();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "mp-socket");
        t.setDaemon(true);
        t.start();
        return t;
    }

    static byte[] frame(String cmd, String id, String body, byte[] bin) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        int n = bin == null ? 0 : bin.length;
        byte[] head = (b.length + "|" + n + "|STD|20|" + id + "|" + cmd + "||").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(("MG|" + (head.length + b.length + 1 + n) + "|").getBytes(StandardCharsets.UTF_8));
        o.writeBytes(head);
        o.writeBytes(b);
        o.write('|');
        o.writeBytes(n == 0 ? new byte[0] : bin);
        return o.toByteArray();
    }

    /** A push that must be confirmed: kept in the user's message box and sent now if online. */
    static void push(String uid, String cmd, String body, byte[] bin) {
        String id = "NEEDACK" + UUID.randomUUID();
        byte[] f = frame(cmd, id, body, bin);
        box.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(id, f);
        send(uid, f);
    }

    static void send(String uid, byte[] f) {
        Conn c = online.get(uid);
        if (c != null) {
            c.write(f);
        }
    }

    /** A new login took the account: the connection with the old token is told and dropped. */
    static void replaced(String uid, String oldToken) {
        Conn c = online.get(uid);
        if (c != null && c.token.equals(oldToken)) {
            online.remove(uid);
            c.write(frame("NotifyCMD", UUID.randomUUID().toString(), Api.json(Api.o("subcmd", "SGUserLoginFromOtherDevice",
                    "data", Api.o("tips", "Your account has logged in on another device"))), null));
        }
    }

    static final class Conn implements Runnable {
        final Socket socket;
        OutputStream out;
        String uid, token;

        Conn(Socket s) {
            socket = s;
        }

        synchronized void write(byte[] f) {
            try {
                out.write(f);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        @Override
        public void run() {
            byte[] buf = new byte[0], r = new byte[8192];
            try (Socket s = socket) {
                out = s.getOutputStream();
                InputStream in = s.getInputStream();
                for (int n; (n = in.read(r)) > 0; ) {
                    buf = Arrays.copyOf(buf, buf.length + n);
                    System.arraycopy(r, 0, buf, buf.length - n, n);
                    for (byte[] f; (f = next(buf)) != null; ) {
                        buf = Arrays.copyOfRange(buf, f.length + skip(buf), buf.length);
                        synchronized (Api.db) {
                            try {
                                handle(f);
                            } catch (RuntimeException e) {
                                MangoServer.log("socket " + uid + ": " + e);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // the peer went away, or stop() closed the socket
            } finally {
                if (uid != null) {
                    online.remove(uid, this);
                }
            }
        }

        private static int skip(byte[] b) {
            for (int i = 0; i + 1 < b.length; i++) {
                if (b[i] == 'M' && b[i + 1] == 'G') {
                    return i;
                }
            }
            return 0;
        }

        /** The first complete frame in b (after any leading junk), or null. */
        private static byte[] next(byte[] b) {
            int i = skip(b);
            if (i + 1 >= b.length || b[i] != 'M' || b[i + 1] != 'G') {
                return null;
            }
            int p = i + 3, q = p;
            while (q < b.length && b[q] != '|') {
                q++;
            }
            if (q >= b.length) {
                return null;
            }
            int end = q + 1 + Integer.parseInt(new String(b, p, q - p, StandardCharsets.US_ASCII));
            return end > b.length ? null : Arrays.copyOfRange(b, i, end);
        }

        private void handle(byte[] f) {
            String[] h = new String(f, StandardCharsets.ISO_8859_1).split("\\|", 10);
            int bodyLen = Integer.parseInt(h[2]), binLen = Integer.parseInt(h[3]);
            String id = h[6], cmd = h[7];
            String body = new String(f, f.length - binLen - 1 - bodyLen, bodyLen, StandardCharsets.UTF_8);
            byte[] bin = binLen == 0 ? null : Arrays.copyOfRange(f, f.length - binLen, f.length);
            JSONObject b = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            Api db = Api.db;
            if ("CONN".equals(cmd)) {
                String user = b.getString("id"), tok = b.getString("token");
                boolean ok = user != null && tok != null && tok.equals(db.tokens.get(user));
                write(frame("CONN", UUID.randomUUID().toString(), Api.json(Api.o("ret", ok ? 0 : 1001, "msg", ok ? "ok"
                        : "Your login has expired, please log in again", "connType", "LONG", "innerId", user)), null));
                if (!ok) {
                    close();
                    return;
                }
                uid = user;
                token = tok;
                online.put(uid, this);
                return;
            }
            if (uid == null || !token.equals(db.tokens.get(uid))) {
                close();
                return;
            }
            Map<String, byte[]> mine = box.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            switch (cmd) {
                case "KA":
                    write(frame("KA", UUID.randomUUID().toString(), Api.json(Api.o("msg_box_status", mine.size())), null));
                    break;
                case "CONFIRMCMD":
                    mine.remove(b.getString("msgid"));
                    break;
                case "CONTROLCMD":
                    for (byte[] m : mine.values().toArray(new byte[0][])) {
                        write(m);
                    }
                    break;
                case "IMCMD":
                    chat(db, id, b, bin);
                    break;
                case "FOOTPRINTCMD":
                    if ("reportpos".equals(b.getString("subcmd"))) {
                        report(db, b);
                    } else if ("queryuserslastpos".equals(b.getString("subcmd"))) {
                        query(db, b.getJSONArray("target_ids"));
                    }
                    break;
                default:
                    MangoServer.log("socket " + uid + ": unknown cmd " + cmd);
            }
        }

        private void chat(Api db, String id, JSONObject b, byte[] bin) {
            write(frame("CONFIRMCMD", UUID.randomUUID().toString(),
                    Api.json(Api.o("ret", 0, "msg", "ok", "cmd", "IMCMD", "msgid", id)), null));
            JSONArray to = b.getJSONArray("listenerids");
            String cid = to == null || to.isEmpty() ? null : to.getString(0);
            boolean fresh = seen.add(id);
            if (cid == null || !db.circles.containsKey(cid) || !db.alive(cid, uid)) {
                return;
            }
            String time = MangoServer.now();
            write(frame("IMCMD", UUID.randomUUID().toString(),
                    Api.json(Api.o("ret", 0, "subcmd", "CONFIRM", "msgid", id, "timestamp", time)), null));
            if (!fresh) {
                return; // a resend after a reconnect: relayed already
            }
            Object data = b.get("data");
            String nick = b.getString("sender_nickname");
            String relay = Api.json(Api.o("ret", 0, "subcmd", "CHAT", "msgid", id, "listenerid", cid,
                    "datatype", b.getString("datatype"), "data", data instanceof String ? data : JSON.toJSONString(data),
                    "speakerid", uid, "sender_from", uid,
                    "sender_nickname", nick == null ? db.users.get(uid).getString("nick_name") : nick,
                    "seqid", seqs.merge(cid, 1, Integer::sum), "timestamp", time));
            for (String u : db.others(cid, uid)) {
                push(u, "IMCMD", relay, bin);
            }
        }

        private void report(Api db, JSONObject b) {
            double lat = b.getDoubleValue("lat"), lon = b.getDoubleValue("lon"), height = b.getDoubleValue("height");
            JSONObject old = db.positions.get(uid);
            String address = b.getString("address") != null ? b.getString("address")
                    : old == null ? "" : old.getString("address");
            String time = MangoServer.time(b.getLongValue("locate_time") > 0 ? b.getLongValue("locate_time")
                    : System.currentTimeMillis());
            db.positions.put(uid, Api.o("lat", lat, "lon", lon, "height", height, "address", address, "time", time));
            Set<String> to = new LinkedHashSet<>();
            for (String cid : db.circles.keySet()) {
                JSONObject m = db.members.get(cid).get(uid);
                if (db.alive(cid, uid) && "YES".equals(m.getString("share_pos"))) {
                    m.putAll(Api.o("last_latitude", lat, "last_longitude", lon, "last_pos", address, "last_time", time));
                    to.addAll(db.others(cid, uid));
                    fences(db, cid, lat, lon);
                }
            }
            byte[] f = frame("FOOTPRINTCMD", UUID.randomUUID().toString(), Api.json(Api.o("subcmd", "pushreportpos", "data",
                    Api.o("terminal_id", uid, "offset_geom", Api.o("lon", lon, "lat", lat, "height", height),
                            "address", address, "update_time", time))), null);
            for (String u : to) {
                send(u, f);
            }
        }

        /** Sends the reminders of the circle's places whose fence this position has just crossed. */
        private void fences(Api db, String cid, double lat, double lon) {
            for (JSONObject w : db.waypoints.values()) {
                if (!cid.equals(w.getString("circle_id")) || !"SCOPE".equals(w.getString("waypoint_type"))
                        || !"ALIVE".equals(w.getString("status"))) {
                    continue;
                }
                String wid = w.getString("waypoint_id");
                boolean in = distance(lat, lon, w.getDoubleValue("latitude"), w.getDoubleValue("longitude"))
                        <= w.getIntValue("radius");
                Boolean was = db.inside.put(wid + "|" + uid, in);
                if (was == null || was == in) {
                    continue;
                }
                for (Map.Entry<String, JSONArray> e : db.rules.getOrDefault(wid, Map.of()).entrySet()) {
                    for (Object x : e.getValue()) {
                        JSONObject rule = (JSONObject) x;
                        if (uid.equals(rule.getString("member_id")) && db.alive(cid, e.getKey())
                                && "YES".equals(rule.getString(in ? "remind_when_inside" : "remind_when_outside"))) {
                            JSONObject n = db.msg(uid, db.circles.get(cid), db.users.get(uid).getString("nick_name")
                                    + (in ? " arrived at " : " left ") + w.getString("name"));
                            n.putAll(Api.o("inside", in ? "YES" : "NO", "waypoint_id", wid));
                            db.notify(java.util.List.of(e.getKey()), "WayPointScopeReminder", n);
                        }
                    }
                }
            }
        }

        private void query(Api db, JSONArray targets) {
            JSONArray out = new JSONArray();
            for (Object t : targets == null ? new JSONArray() : targets) {
                JSONObject p = db.positions.get(String.valueOf(t));
                if (p != null && (uid.equals(t) || shares(db, String.valueOf(t)))) {
                    out.add(Api.o("user_id", t, "longitude", p.get("lon"), "latitude", p.get("lat"), "height", p.get("height"),
                            "longitude_offset", p.get("lon"), "latitude_offset", p.get("lat"), "height_offset", p.get("height"),
                            "address", p.get("address"), "locate_time", p.get("time"), "update_time", p.get("time")));
                }
            }
            write(frame("FOOTPRINTCMD", UUID.randomUUID().toString(),
                    Api.json(Api.o("subcmd", "queryuserslastposres", "footprints", out)), null));
        }

        /** Whether target shares its position in a circle that this user is in too. */
        private boolean shares(Api db, String target) {
            for (String cid : db.circles.keySet()) {
                if (db.alive(cid, uid) && db.alive(cid, target)
                        && "YES".equals(db.members.get(cid).get(target).getString("share_pos"))) {
                    return true;
                }
            }
            return false;
        }
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
