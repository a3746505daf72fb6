/*
 * Walks the help, about, feedback, update and share screens as a person would, on the server
 * replacement and connected network that JobTest sets up. Each step clicks a view and then builds
 * the activity that the click started with next, so the calls to next must follow the order in
 * which activities were started. Update answers are steered through the mp.update system property,
 * which is cleared after each test. Dialogs, toasts, downloads and started intents are checked
 * through Robolectric's shadows.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.SplashActivity;
import com.priraro.mangoplus.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

public class AboutJobTest extends JobTest {

    @After
    public void noUpdate() {
        // Without this, a later test's login screen would still be offered the update set here.
        System.clearProperty("mp.update");
    }

    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each call moves on to the next started
        // screen. The activity class comes from the intent's component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The login screen, past the first-run guide where it shows. */
    private static LogInActivity loginScreen() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View skip = login.findViewById(R.id.intro_but_login_2);
        if (skip != null && skip.isShown()) {
            skip.performClick();
        }
        return login;
    }

    private static String text(Object in, int id) {
        // Dialogs and activities both look views up by id but share no type, so the source is cast
        // by what it is. Any other object fails the cast.
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String loaded(Activity activity, int id) {
        // Asks the shadow for the last URL the WebView was told to load.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** The server replacement's update answer (its mp.update setting). */
    private static void offerUpdate(String force, String urlType, String url) {
        // version_name and description come back in the offer dialog's title and message.
        System.setProperty("mp.update", "{\"updatable\":true,\"force\":\"" + force + "\",\"url_type\":\"" + urlType
                + "\",\"url\":\"" + url + "\",\"version_name\":\"2.0\",\"description\":\"Faster maps\"}");
    }

    /** Logs in and opens the personal centre's about page. */
    private static Activity aboutPage(String tel) throws Exception {
        register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        // The icon opens a dialog whose about entry starts the about page from main, not from the
        // dialog.
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.about).performClick();
        return next(main);
    }

    @Test
    public void instructionAboutAndAgreementPages() throws Exception {
        LogInActivity login = loginScreen();
        login.findViewById(R.id.login_tv_register).performClick();
        Activity register = next(login);
        register.findViewById(R.id.user_agreement).performClick();
        Activity agreement = next(register);
        // The registration agreement (title 协议, "agreement") loads from the app's assets, checked
        // both as the loaded URL and as a readable HTML asset.
        assertEquals("协议", text(agreement, R.id.title));
        assertEquals("file:///android_asset/protocal.html", loaded(agreement, R.id.webView));
        assertTrue(new String(agreement.getAssets().open("protocal.html").readAllBytes(), StandardCharsets.UTF_8)
                .contains("<html"));

        String tel = newPhone();
        register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.instruction).performClick();
        Activity instruction = next(main);
        assertEquals("使用说明", text(instruction, R.id.title));
        // The instructions page (使用说明) loads a remote page by URL rather than an asset.
        assertEquals("http://docs.watchapp.example/common/html/description/", loaded(instruction, R.id.instruction));
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.about).performClick();
        Activity about = next(main);
        // The version line is expected to read 1.0 after the app name.
        assertEquals("芒果家 1.0", text(about, R.id.version));
        about.findViewById(R.id.preference_protocal).performClick();
        // The about page's terms link opens a second agreement screen that loads a remote page,
        // into a WebView with a different id from the registration one.
        Activity terms = next(about);
        assertEquals("协议", text(terms, R.id.title));
        assertEquals("http://portal.watchapp.example/common/html/useragreement.html", loaded(terms, R.id.webview));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Activity about = aboutPage(newPhone());
        about.findViewById(R.id.preference_feedback).performClick();
        Activity feedback = next(about);
        // The send button stays disabled until the feedback field has text.
        assertFalse(feedback.findViewById(R.id.right).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedbackET)).setText("More colours please");
        assertTrue(feedback.findViewById(R.id.right).isEnabled());
        feedback.findViewById(R.id.right).performClick();
        // The wait idles the looper until the screen finishes, so the answer that arrives on
        // another thread gets through.
        waitFor(feedback::isFinishing);
        // The feedback and about activities were built separately, so the feedback's result code
        // is handed back to about by hand. About then toasts 提交成功, "submitted".
        shadowOf(about).receiveResult(shadowOf(about).getNextStartedActivityForResult().intent,
                shadowOf(feedback).getResultCode(), null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server replacement is expected to have logged the text after a colon, which shows it
        // arrived.
        assertTrue(new String(Files.readAllBytes(Paths.get(server.MangoServer.LOG)), StandardCharsets.UTF_8)
                .contains(": More colours please"));
    }

    @Test
    public void updateOfferedAtLoginIsDownloadedAndInstalled() throws Exception {
        // The space in the file name checks that the app escapes it: the download request must
        // carry %20.
        String apk = "http://127.0.0.1:8480/apk/KidWatch 2.apk";
        offerUpdate("NO", "DOWNLOAD", apk);
        LogInActivity login = loginScreen();
        // The update check at login answers from another thread, so the test waits for the offer
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", text(offer, R.id.title));
        assertEquals("Faster maps", text(offer, R.id.message));
        // The app targets API 22, whose legacy storage lets it keep its own public folder;
        // Robolectric's DownloadManager applies the API 29 rule whatever the target.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            offer.findViewById(R.id.ok).performClick();
        } finally {
            // finally puts the real level back even if the click throws, because the static field
            // outlives this test.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        DownloadManager downloads = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
        // The update manager keeps the id of the download it queued, and the request is looked up
        // by that id.
        long id = KidWatchApplication.getUpdateManager().getDownloadId();
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(apk.replace(" ", "%20"), shadowOf(request).getUri().toString());
        // The APK goes into the app's own public folder under a fixed name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/DownloadKidWatch/KidWatch.apk"));

        // the system's download finishes
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The app hears of the finished download only through this broadcast, with the matching
        // id.
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        // The install is looked for among the activities started on the application. It must be a
        // view of the APK with the package-archive type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/DownloadKidWatch/KidWatch.apk"));
    }

    @Test
    public void shareTheAppToWechat() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        // The menu's add-member entry opens the screen with the share options.
        main.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_member).performClick();
        Activity addMember = next(main);
        addMember.findViewById(R.id.wechat_layout).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // No WeChat client is installed on the test device, so the app toasts 请安装微信客户端, "install
        // the WeChat client", instead of sharing.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat calling back into the app's entry
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "Join our family";
        message.mediaObject = extend;
        // A message shown from WeChat toasts its extInfo. A message requested from WeChat starts
        // the splash screen.
        entry.onShowMessageFromWXReq(message);
        assertEquals("Join our family", ShadowToast.getTextOfLatestToast());
        entry.onGetMessageFromWXReq(message);
        assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUpdateForcedUpdateAndFailedFeedback() throws Exception {
        String tel = newPhone();
        Activity about = aboutPage(tel);
        // no update at login: the about page says so, and a check by hand shows nothing
        assertEquals(View.VISIBLE, about.findViewById(R.id.nothing_update).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        about.findViewById(R.id.preference_update_version).performClick();
        // The manual check runs off the main thread with nothing to wait for. So the test sleeps,
        // then idles the looper once through waitFor with a condition that always holds. No new
        // dialog may have appeared.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Now a forced update that sends the user to a page rather than downloading.
        offerUpdate("YES", "JUMP", "http://127.0.0.1:8480/apk/");
        about.findViewById(R.id.preference_update_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(text(forced, R.id.message).startsWith("强制更新，请先卸载"));
        // A forced offer cannot be dismissed with back, and its button opens the offered page.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.but).performClick();
        assertEquals("http://127.0.0.1:8480/apk/", shadowOf(about).getNextStartedActivity().getDataString());

        // a login elsewhere ends this session: the server refuses the feedback
        apiLogIn(tel, "secret1");
        about.findViewById(R.id.preference_feedback).performClick();
        Activity feedback = next(about);
        ((EditText) feedback.findViewById(R.id.feedbackET)).setText("Hello");
        feedback.findViewById(R.id.right).performClick();
        waitFor(feedback::isFinishing);
        shadowOf(about).receiveResult(shadowOf(about).getNextStartedActivityForResult().intent,
                shadowOf(feedback).getResultCode(), null);
        // 提交失败 is the failure toast, the counterpart of the success toast above.
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }
}
