/*
 * Stand-in for the Mango+ backend, which can't be had here: a small working server that keeps
 * everything in memory. It serves the account API (the manifest's SERVER_HOST), the "home" API
 * whose host and ports the login answer hands out (Api), the TCP push socket (Hub), and the
 * object store that the app uploads avatars, pictures and voice files to.
 *
 * Start: main(), or start(...)/stop() in-process. Settings (system properties; main also takes
 * the three ports as arguments: port homeHttpPort homeTcpPort):
 *   mp.port       account HTTP port, 8480        mp.home.host  host handed out as home_host, 127.0.0.1
 *   mp.home.http  home HTTP port, 8481           mp.home.tcp   home socket port, 8482
 *   mp.update     JSON answer of the update check, {"updatable":false}
 *   mp.salt       the client's password salt (YOUR_PASSWORD_SALT), used only to hash an e-mail registration's plain password
 *   mp.salt.reg / mp.salt.find   the client's two get_verify_code action salts
 *   mp.date       format of every time string, yyyy-MM-dd HH:mm:ss.SSSZ in the machine's zone: the
 *                 app's DatetimeUtil reads its first 19 characters, AppUtils.formatFootPrintTime all
 *   mp.log        log file (verify codes are written there), target/mp-server.log
 *   mp.oss.port   object store port, 8090 (OssUploader's default host)
 *   mp.oss.bucket / mp.oss.id / mp.oss.key   bucket and credentials OssUploader signs with, each "mangoplus"
 * Object store: a request whose path is not under /mp/ is an object, on any of the ports. A signed
 * PUT /{bucket}/{key} stores the body under the key; GET /{key} (or /{bucket}/{key}) returns it,
 * whatever the host. The app's media URLs (files.example, www.avatars.example,
 * www.upload-files.example) reach it by the app JVM's setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8480 (loopback itself is never proxied).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MangoServer {
    public static final String LOG = System.getProperty("mp.log", "target/mp-server.log");
    static final String DATE = System.getProperty("mp.date", "yyyy-MM-dd HH:mm:ss.SSSZ");
    static final String BUCKET = "/" + System.getProperty("mp.oss.bucket", "mangoplus");
    static final List<HttpServer> servers = new ArrayList<>();
    static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    static final Map<String, String> types = new ConcurrentHashMap<>();
    static String homeHost;
    static int httpPort, tcpPort;
    private static long last;

    private MangoServer() {
    }

    public static void main(String[] a) throws IOException {
        start(a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("mp.port", 8480),
                System.getProperty("mp.home.host", "127.0.0.1"),
                a.length > 1 ? Integer.parseInt(a[1]) : Integer.getInteger("mp.home.http", 8481),
                a.length > 2 ? Integer.parseInt(a[2]) : Integer.getInteger("mp.home.tcp", 8482));
    }

    /** Starts all parts with fresh data on loopback; homeHttp may equal port. */
    public static synchronized void start(int port, String home, int homeHttp, int homeTcp) throws IOException {
        stop();
        // A copy of this class from another class loader (another test sandbox) frees the ports first.
        Object other = System.getProperties().put("mp.server.stop", (Runnable) MangoServer::stop);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        Api.db = new Api();
        objects.clear();
        types.clear();
        homeHost = home;
        httpPort = homeHttp;
        tcpPort = homeTcp;
        for (int p : new TreeSet<>(List.of(port, homeHttp, Integer.getInteger("mp.oss.port", 8090)))) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
            s.createContext("/", MangoServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mp-http");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            servers.add(s);
        }
        Hub.start(homeTcp);
        log("started: account http://127.0.0.1:" + port + ", home " + home + " http " + homeHttp + " tcp " + homeTcp
                + ", objects on ports " + new TreeSet<>(List.of(port, homeHttp, Integer.getInteger("mp.oss.port", 8090))));
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        Hub.stop();
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            URI u = x.getRequestURI();
            String path = u.getPath();
            byte[] in = x.getRequestBody().readAllBytes();
            if (!path.startsWith("/mp/")) {
                // no kept connection to the store: an upload is not retried on one that a restart has closed
                x.getResponseHeaders().set("Connection", "close");
            }
            if ("/mp/account/jump".equals(path)) {
                String q = u.getRawQuery() == null ? "" : u.getRawQuery();
                String to = q.contains("url=") ? q.substring(q.indexOf("url=") + 4) : "/";
                x.getResponseHeaders().set("Location", to.startsWith("http%") ? URLDecoder.decode(to, StandardCharsets.UTF_8) : to);
                reply(x, 302, null, new byte[0]);
            } else if ("/mp/locale".equals(path)) {
                StringBuilder page = new StringBuilder("<html><body>");
                for (String kv : String.valueOf(u.getRawQuery()).split("&")) {
                    page.append("<p>").append(URLDecoder.decode(kv, StandardCharsets.UTF_8).replace("&", "&amp;")
                            .replace("<", "&lt;")).append("</p>");
                }
                reply(x, 200, "text/html;charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/mp/")) {
                x.getResponseHeaders().set("Cache-Control", "no-store");
                reply(x, 200, "application/json;charset=utf-8",
                        Api.db.call(path, new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(x.getRequestMethod())) {
                String type = x.getRequestHeaders().getFirst("Content-Type");
                String md5 = x.getRequestHeaders().getFirst("Content-MD5");
                String sign = "PUT\n" + (md5 == null ? "" : md5) + "\n" + (type == null ? "" : type) + "\n"
                        + x.getRequestHeaders().getFirst("Date") + "\n" + path;
                if (!path.startsWith(BUCKET + "/") || !("OSS " + System.getProperty("mp.oss.id", "mangoplus") + ":"
                        + sign(sign)).equals(x.getRequestHeaders().getFirst("Authorization"))) {
                    log("object refused: " + path);
                    reply(x, 403, null, new byte[0]);
                    return;
                }
                objects.put(path.substring(BUCKET.length()), in);
                types.put(path.substring(BUCKET.length()), type == null ? "application/octet-stream" : type);
                log("object stored: " + path + " (" + in.length + " bytes)");
                x.getResponseHeaders().set("ETag", "\"" + Api.md5(path + in.length) + "\"");
                reply(x, 200, null, new byte[0]);
            } else {
                String key = path.startsWith(BUCKET + "/") ? path.substring(BUCKET.length()) : path;
                byte[] o = objects.get(key);
                reply(x, o == null ? 404 : 200, o == null ? null : types.get(key), o == null ? new byte[0] : o);
            }
        } finally {
            x.close();
        }
    }

    private static void reply(HttpExchange x, int code, String type, byte[] b) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = b.length == 0 || "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(code, empty ? -1 : b.length);
        if (!empty) {
            x.getResponseBody().write(b);
        }
    }

    /** The OSS request signature: Base64 of the HMAC-SHA1 of the request's summary under the access key. */
    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(System.getProperty("mp.oss.key", "mangoplus").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(DATE, java.util.Locale.US);
    }

    static String time(long ms) {
        return format().format(new Date(ms));
    }

    /** The current time, strictly later on every call so that update cursors tell changes apart. */
    static synchronized String now() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return time(last);
    }

    /** True when t is later than the client's cursor; an empty or foreign cursor means "no data yet". */
    static boolean after(String t, String cursor) {
        try {
            format().parse(cursor);
        } catch (ParseException | RuntimeException e) {
            return true;
        }
        return t != null && t.compareTo(cursor) > 0;
    }

    static synchronized void log(String s) {
        System.out.println("[mp-server] " + s);
        File f = new File(LOG);
        if (f.getAbsoluteFile().getParentFile() != null) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (Writer w = new FileWriter(f, StandardCharsets.UTF_8, true)) {
            w.write(time(System.currentTimeMillis()) + " " + s + "\n");
        } catch (IOException e) {
            System.out.println("[mp-server] log file: " + e);
        }
    }
}
