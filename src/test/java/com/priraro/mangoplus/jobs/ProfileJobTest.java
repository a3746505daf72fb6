/*
 * Drives the personal-info screens end to end under Robolectric against the test server: avatar
 * from camera and gallery through the crop step, nickname, sex, birthday, QR card, password and
 * phone number. device() mounts external storage and registers MediaScanner as the "media"
 * provider before each test. next and nextIntent take the started-activity queue in order and
 * build the wanted screen from its intent, so helpers and tests must consume every start they
 * trigger. personalInfo reaches the screen from the personal centre, and logOut leaves the app so
 * that another user can log in within the same test.
 */
package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priraro.mangoplus.AppHost;
import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoPhoneActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoPasswordActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoQRActivity;
import com.priraro.mangoplus.personalinfo.PersonalInfoNicknameActivity;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProfileJobTest extends JobTest {

    /** The device's media scanner, which Android asks to scan a camera intent's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void device() {
        // Mounted external storage, so the camera output file and the saved QR card have a place
        // to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
    }

    /** Ends the session's socket as the process would end: leaked services of one test must not act in the next. */
    /** Opens the next activity of this class that the app started, as Android would. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** The next start of a screen of this type, skipping the starts of others. */
    static Intent nextIntent(Class<? extends Activity> type) throws Exception {
        Intent intent;
        // Waits until a start is queued, takes it, and drops it unless it targets the wanted
        // class, so starts of other screens are thrown away.
        do {
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** The personal info screen, from the avatar in the personal centre. */
    static PersonalInfoActivity personalInfo(Activity main) throws Exception {
        // The avatar opens a dialog whose own icon button starts the personal info screen.
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.icon).performClick();
        return next(PersonalInfoActivity.class);
    }

    /** Logs out from the personal centre, as a person does. */
    static void logOut(Activity main) {
        main.findViewById(R.id.icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_out).performClick();
        // Confirms the logout in the second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppHost.runServices();
        // Empties the main activity's queue of started screens, ending once none remain.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the login screen: logIn(...) fills in a fresh one
        }
    }

    /**
     * A square of a single colour, so each call's colour makes a picture differ from the others.
     */
    private static Bitmap picture(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Plays the crop screen: the cropped square comes back in the "data" extra. */
    private static void crop(PersonalInfoActivity info, int color) {
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop screen is expected under request code 2.
        assertEquals(2, crop.requestCode);
        // Returns a 320-pixel square in place of the cropped photo, with a new colour each time so
        // each upload differs.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(320, color)));
    }

    private static String avatar(PersonalInfoActivity info) {
        // Reads the avatar URL from the local user row of the logged-in user, not from the server.
        return InstanceFactory.createInstance(UserDao.class).findByUserId(
                PreferenceHelper.getUser(info)).getHeader_pic_url();
    }

    @Test
    public void personalInfoIsSavedAndReachesTheCircle() throws Exception {
        String telA = newPhone();
        String telB = newPhone();
        // register returns the new user's id.
        String ann = register(telA, "Ann", "secret1");
        String bob = register(telB, "Bob", "secret2");
        MainFramesActivity main = (MainFramesActivity) logIn(telA, "secret1");
        waitFor(() -> main.currentCircleId != null);
        String circle = main.currentCircleId;
        JSONObject join = new JSONObject();
        join.put("user_id", bob);
        join.put("token", apiLogIn(telB, "secret2").getString("token"));
        join.put("circle_id", circle);
        // Bob joins Ann's circle through the server with his own token, so the change can reach
        // him later.
        post("/mp/circle/join_circle_by_member_apply_no_answer", join);
        PersonalInfoActivity info = personalInfo(main);

        // A photo from the camera, cropped and uploaded.
        info.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Fills the camera's output file with a 640-pixel JPEG at quality 90, as a camera app
        // would.
        try (OutputStream out = new FileOutputStream(photo.getPath())) {
            picture(640, 0xff3366cc).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, because the photo is already in the output file.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        crop(info, 0xffcc6633);
        // String.valueOf turns a missing URL into "null", so the check fails rather than throwing.
        waitFor(() -> String.valueOf(avatar(info)).startsWith("http://www.avatars.example/"));
        String fromCamera = avatar(info);
        assertEquals("未设置", text(info, R.id.text_sex)); // the view reloaded after the update: no sex set yet
        // Then one from the gallery.
        info.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // The gallery returns the same photo file as a file Uri.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo.getPath()))));
        crop(info, 0xff33aa55);
        // A second upload must replace the URL from the camera upload.
        waitFor(() -> !fromCamera.equals(avatar(info)));
        String url = avatar(info);
        // The avatar host is mapped to the local server to check that the image is really stored
        // there.
        HttpURLConnection stored = (HttpURLConnection) new URL(
                url.replace("http://www.avatars.example", "http://127.0.0.1:8090")).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertEquals("image/jpeg", stored.getContentType());

        info.findViewById(R.id.nick_name).performClick();
        Activity nick = next(PersonalInfoNicknameActivity.class);
        type(nick, R.id.nick_name, "Annie");
        nick.findViewById(R.id.right_text).performClick();
        waitFor(() -> "Annie".equals(InstanceFactory.createInstance(UserDao.class).findByUserId(ann).getNick_name()));
        info.findViewById(R.id.sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_me).performClick();
        waitFor(() -> "FEMALE".equals(InstanceFactory.createInstance(UserDao.class).findByUserId(ann).getSex()));
        info.findViewById(R.id.birthday).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1980, 4, 17);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "1980-05-17".equals(InstanceFactory.createInstance(UserDao.class).findByUserId(ann).getBirthday()));
        assertEquals("Annie", text(info, R.id.text_nick_name));
        assertEquals("女", text(info, R.id.text_sex));
        assertEquals("1980-05-17", text(info, R.id.text_birthday));

        // Bob, in Ann's circle, logs in: his app has her new name and avatar.
        logOut(main);
        logIn(telB, "secret2");
        waitFor(() -> {
            // The member row is null until Bob's app has loaded Ann's circle.
            CircleMemberVo m = InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(ann, circle);
            return m != null && "Annie".equals(m.getNick_name()) && url.equals(m.getHeader_pic_url());
        });
    }

    @Test
    public void qrCardHoldsMyIdAndIsSaved() throws Exception {
        String tel = newPhone();
        String me = register(tel, "Ann", "secret1");
        PersonalInfoActivity info = personalInfo(logIn(tel, "secret1"));
        info.findViewById(R.id.qr_code).performClick();
        Activity qr = next(PersonalInfoQRActivity.class);
        assertEquals("我的二维码", text(qr, R.id.title));
        qr.findViewById(R.id.right).performClick();
        // The card is saved under the nickname given at registration, "Ann".
        assertTrue(new FileManager(qr).getFile("Ann.jpg").length() > 0);
        Bitmap saved = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image_qr)).getDrawable()).getBitmap();
        // One int per pixel: a 300-pixel square, for example, needs 90000.
        int[] px = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(px, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // The decoded QR text must be the user id that register returned.
        assertEquals(me, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), px)))).getText());
    }

    @Test
    public void newPasswordIsNeededAfterTheChange() throws Exception {
        String tel = newPhone();
        register(tel, "Ann", "secret1");
        Activity main = logIn(tel, "secret1");
        nextIntent(AddMemberActivity.class); // her first circle is made and its add-member screen opened
        PersonalInfoActivity info = personalInfo(main);
        info.findViewById(R.id.password).performClick();
        Activity pw = next(PersonalInfoPasswordActivity.class);
        type(pw, R.id.old_password, "secret1");
        type(pw, R.id.new_password, "secret9");
        // A successful change leads back to the login screen.
        pw.findViewById(R.id.right).performClick();
        LogInActivity login = next(LogInActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        type(login, R.id.login_ed_user, tel);
        type(login, R.id.login_ed_pwd, "secret1");
        login.findViewById(R.id.login_btn_login).performClick();
        // The old password is refused by the server, and the test waits for its message.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainFramesActivity.class, logIn(tel, "secret9").getClass());
    }

    @Test
    public void newPhoneNumberLogsIn() throws Exception {
        String tel = newPhone();
        register(tel, "Ann", "secret1");
        Activity main = logIn(tel, "secret1");
        nextIntent(AddMemberActivity.class); // her first circle is made and its add-member screen opened
        PersonalInfoActivity info = personalInfo(main);
        info.findViewById(R.id.phone).performClick();
        Activity phone = next(PersonalInfoPhoneActivity.class);
        String newTel = newPhone();
        type(phone, R.id.phone_number, newTel);
        phone.findViewById(R.id.get_identify_code).performClick();
        waitFor(() -> {
            // verifyCode throws until the server has sent a code, so a throw counts as not yet.
            try {
                return verifyCode(newTel) != null;
            } catch (Throwable notYet) {
                return false;
            }
        });
        type(phone, R.id.identify_code, verifyCode(newTel));
        phone.findViewById(R.id.right).performClick();
        waitFor(phone::isFinishing);
        // The info screen shows the new number without being opened again.
        assertEquals(newTel, text(info, R.id.text_phone));
        logOut(main);
        // The new number logs in with the unchanged password.
        assertEquals(MainFramesActivity.class, logIn(newTel, "secret1").getClass());
    }

    @Test
    public void formsRefuseWhatTheyCheck() throws Exception {
        String tel = newPhone();
        register(tel, "Ann", "secret1");
        PersonalInfoActivity info = personalInfo(logIn(tel, "secret1"));
        info.findViewById(R.id.nick_name).performClick();
        Activity nick = next(PersonalInfoNicknameActivity.class);
        type(nick, R.id.nick_name, "");
        nick.findViewById(R.id.right_text).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        info.findViewById(R.id.password).performClick();
        Activity pw = next(PersonalInfoPasswordActivity.class);
        type(pw, R.id.old_password, "secret1");
        // "abc" has three characters and fails the length check before the other password checks
        // run.
        type(pw, R.id.new_password, "abc");
        pw.findViewById(R.id.right).performClick();
        assertEquals(pw.getString(R.string.warn_new_password_length_err), ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused on the phone.
        type(pw, R.id.new_password, "secret1");
        pw.findViewById(R.id.right).performClick();
        assertEquals(pw.getString(R.string.new_pwd_notequals_old), ShadowToast.getTextOfLatestToast());
        // This pair passes the phone's checks, so only the server can refuse it.
        type(pw, R.id.old_password, "wrong12");
        type(pw, R.id.new_password, "secret9");
        pw.findViewById(R.id.right).performClick();
        waitFor(() -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pw.isFinishing());

        info.findViewById(R.id.phone).performClick();
        Activity phone = next(PersonalInfoPhoneActivity.class);
        // Five digits are refused on the phone, so the toast is there at once without waiting.
        type(phone, R.id.phone_number, "12345");
        phone.findViewById(R.id.get_identify_code).performClick();
        assertEquals(phone.getString(R.string.phone_input_error), ShadowToast.getTextOfLatestToast());
    }
}
