package com.priraro.mangoplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the server replacement on loopback (the manifest's SERVER_HOST), a
 * connected network, and the steps a person takes before a job starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void startHost() throws Exception {
        server.MangoServer.start(8480, "127.0.0.1", 8481, 8482);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        AppHost.runServices();
    }

    /**
     * Services of earlier tests are never stopped: their socket must not outlive the test, and
     * their screens' receivers must not hear the next test's broadcasts.
     */
    @After
    public void closeSocket() {
        KidWatchApplication.getInstance().closeSocket();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** A mobile number that no account has yet. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000);
    }

    /** Idles the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** POSTs a JSON body to the account server and returns its answer's envelope. */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8480" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The last verify code that the server replacement "sent" to this number (its log). */
    protected static String verifyCode(String tel) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(server.MangoServer.LOG));
        String mark = "sms to " + tel + ": verify code ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(mark)) {
                return lines.get(i).substring(lines.get(i).indexOf(mark) + mark.length()).trim();
            }
        }
        throw new AssertionError("no code for " + tel);
    }

    /** Registers a phone account as the registration screens do, and returns its user id. */
    protected static String register(String tel, String nickName, String password) throws Exception {
        JSONObject ask = new JSONObject();
        ask.put("tel", tel);
        ask.put("action", new GetVerifyCodeRequest().signRegChangeTel(tel));
        post("/mp/account/get_verify_code", ask);
        JSONObject reg = new JSONObject();
        reg.put("account", tel);
        reg.put("account_type", 0);
        reg.put("nick_name", nickName);
        reg.put("password", AppUtils.getInstance().md5WithSalt(password));
        reg.put("verify_code", verifyCode(tel));
        return post("/mp/account/reg_user", reg).getJSONObject("data").getString("user_id");
    }

    /** Logs in over the account API, as another phone would; the answer's data (user_id, token, tel). */
    protected static JSONObject apiLogIn(String tel, String password) throws Exception {
        JSONObject in = new JSONObject();
        in.put("account", tel);
        in.put("password", AppUtils.getInstance().md5Hash(
                AppUtils.getInstance().md5WithSalt(password) + System.currentTimeMillis() / 60000));
        return post("/mp/account/login", in).getJSONObject("data");
    }

    /** A request of that logged-in account (apiLogIn's answer) to the server; its answer's envelope. */
    protected static JSONObject call(JSONObject who, String path, Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        body.put("user_id", who.getString("user_id"));
        body.put("token", who.getString("token"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return post(path, body);
    }

    /** Logs in on the login form, as a person would; returns the activity that the app opens. */
    protected static Activity logIn(String tel, String password) throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View skip = login.findViewById(R.id.intro_but_login_2);
        if (skip != null && skip.isShown()) {
            skip.performClick();
        }
        ((EditText) login.findViewById(R.id.login_ed_user)).setText(tel);
        ((EditText) login.findViewById(R.id.login_ed_pwd)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppHost.runServices();
        return main;
    }
}
