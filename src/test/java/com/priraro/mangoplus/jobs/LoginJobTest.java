/*
 * Tests of logging in and out, driven through the real splash, login and main screens under
 * Robolectric. Users are registered and logged in through JobTest helpers. The static helpers here
 * walk the screens as Android would: loginForm skips the guide pages, and launch and started build
 * each next activity from the intent that its predecessor started. Whether a user is online is
 * read by reflection from the server's static map server.Hub.online, and a logged-out phone's
 * refused connections are counted in the SocketService log.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.SplashActivity;

import org.bugaxx.parser.LitePalAttr;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginJobTest extends JobTest {

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        String tel = newPhone();
        String uid = register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        assertEquals(MainFramesActivity.class, main.getClass());
        assertTrue(main.findViewById(R.id.map).isShown());
        // The preferences named after the user id must not hold the password as a plain value.
        assertFalse(main.getSharedPreferences("com.priraro.mangoplus." + uid, 0).getAll().containsValue("secret1"));
    }

    @Test
    public void launchShowsGuideThenFormAndResumesTheSession() throws Exception {
        LitePalAttr.getInstance().setDbName(null); // a first start: no account database yet
        Activity login = launch();
        // On a first start the guide pages show before the form.
        assertTrue(login.findViewById(R.id.help_viewpager).isShown());
        login.findViewById(R.id.direct_jump_to_login_btn).performClick();
        assertTrue(login.findViewById(R.id.login_btn_login).isShown());

        String tel = newPhone();
        register(tel, "Dad", "secret2");
        // Clears the screens the login started, so launch() below sees only what the splash opens.
        drainStarted(logIn(tel, "secret2"));
        // With a stored session, the splash goes straight to the main screen.
        assertEquals(MainFramesActivity.class, started(launch()).getClass());
    }

    @Test
    public void logOutFromThePersonalCentre() throws Exception {
        String tel = newPhone();
        String uid = register(tel, "Gran", "secret3");
        Activity main = logIn(tel, "secret3");
        // Discards the queued starts, so the assertion after logout reads only the start that
        // logout makes.
        drainStarted(main);
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_out).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号?", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.ok).performClick();
        assertTrue(main.isFinishing());
        assertEquals(LogInActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logging out, a network change must not bring the user back online.
        networkReturnsLoggedOut(uid);

        Activity next = launch();
        // The login screen started nothing else: the user has to log in again.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue(next.findViewById(R.id.login_btn_login).isShown());
    }

    @Test
    public void loginOnAnotherDeviceTakesTheUserBackToLogin() throws Exception {
        String tel = newPhone();
        String uid = register(tel, "Aunt", "secret4");
        Activity main = logIn(tel, "secret4");
        // The server's classes run in this JVM, so its online map is read directly.
        Map<String, ?> online = ReflectionHelpers.getStaticField(Class.forName("server.Hub"), "online");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // the socket connects after its 1 s check
        waitFor(() -> online.containsKey(uid));
        // A second login for the same user over the API, as from another phone.
        apiLogIn(tel, "secret4");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account has logged in on another device",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Discards earlier starts, so the next assertion sees only the start that the dialog's
        // button makes.
        drainStarted(main);
        dialog.findViewById(R.id.but).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        networkReturnsLoggedOut(uid);
    }

    @Test
    public void doubleBackLeavesTheApp() throws Exception {
        String tel = newPhone();
        register(tel, "Uncle", "secret5");
        Activity main = logIn(tel, "secret5");
        // The looper clock is not advanced between the two presses.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.again_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginFormRules() throws Exception {
        String tel = newPhone();
        register(tel, "Cousin", "secret6");
        LogInActivity login = loginForm();
        EditText user = login.findViewById(R.id.login_ed_user);
        EditText pwd = login.findViewById(R.id.login_ed_pwd);
        // Five characters keep the login button off, and six enable it.
        pwd.setText("12345");
        assertFalse(login.findViewById(R.id.login_btn_login).isEnabled());
        pwd.setText("wrong1");
        assertTrue(login.findViewById(R.id.login_btn_login).isEnabled());

        user.setText("");
        login.findViewById(R.id.login_btn_login).performClick();
        // The toast may come after a background step, so waitFor polls the latest toast.
        waitFor(() -> login.getString(R.string.hint_input_name).equals(ShadowToast.getTextOfLatestToast()));
        // This number is refused with name_err before any password check.
        user.setText("12345678901");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> login.getString(R.string.name_err).equals(ShadowToast.getTextOfLatestToast()));
        user.setText(tel);
        login.findViewById(R.id.login_btn_login).performClick();
        // A registered phone with the wrong password shows the server's message, and no screen is
        // started.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A network change after logging out opens the socket but sends no token: the user stays offline. */
    private static void networkReturnsLoggedOut(String uid) throws Exception {
        Map<String, ?> online = ReflectionHelpers.getStaticField(Class.forName("server.Hub"), "online");
        // The count before the broadcast, so that only refusals after it count.
        long refused = tokenMissing();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the socket service time to react to the network change.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Waits for either outcome, so a user who does come online fails the assert below instead
        // of timing out.
        waitFor(() -> tokenMissing() > refused || online.containsKey(uid));
        assertFalse(online.containsKey(uid));
    }

    private static long tokenMissing() {
        return ShadowLog.getLogsForTag("SocketService").stream().filter(l -> l.msg.contains("token is empty")).count();
    }

    /** The login form, past the guide pages where they show. */
    static LogInActivity loginForm() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The guide shows only on some starts, so the skip button is tapped only when it is
        // present.
        if (login.findViewById(R.id.help_viewpager) != null) {
            login.findViewById(R.id.direct_jump_to_login_btn).performClick();
        }
        return login;
    }

    /** Starts the app from its launcher: the splash, then the screen that it opens. */
    static Activity launch() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the clock so the splash makes its delayed start.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return started(splash);
    }

    static void drainStarted(Activity activity) {
        // Each call removes one queued start, and the loop throws them all away.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens, e.g. the add-member screen after the first circle is made
        }
    }

    /** Waits for the activity that this one starts, and builds it as Android would. */
    static Activity started(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so this only waits for it; the next
        // line then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }
}
