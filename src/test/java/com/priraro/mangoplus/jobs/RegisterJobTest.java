/*
 * Drives the registration and password-recovery screens end to end, tapping their views as a user
 * would, with Robolectric's shadow dialogs, shadow toasts and a simulated incoming SMS. Each test
 * types into EditTexts, clicks buttons, confirms the latest dialog and follows the chain of
 * activities each click opens. It then checks the final screen's class or the latest toast.
 * Verification codes come from verifyCode for the number in use, and each number comes fresh from
 * newPhone, because registrationErrors shows that an already registered number is refused.
 */
package com.priraro.mangoplus.jobs;

import static com.priraro.mangoplus.jobs.LoginJobTest.drainStarted;
import static com.priraro.mangoplus.jobs.LoginJobTest.loginForm;
import static com.priraro.mangoplus.jobs.LoginJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.register.EmailRegisterSuccessAcitvity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class RegisterJobTest extends JobTest {

    @Test
    public void registerByPhoneWithTheCodeFromAnSms() throws Exception {
        String tel = newPhone();
        Activity phone = openRegister();
        ((EditText) phone.findViewById(R.id.phone_number)).setText(tel);
        phone.findViewById(R.id.next_step).performClick();
        // Next step first asks for confirmation in a dialog, and only its OK button leads on to
        // the captcha screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity captcha = started(phone);
        // The code arrives in a broadcast SMS instead of being typed, so the assertion below
        // proves that the screen read it from the message text and filled the field itself.
        deliverSms("【芒果家】验证码：" + verifyCode(tel) + "，10分钟内有效");
        EditText code = captcha.findViewById(R.id.captcha);
        assertEquals(verifyCode(tel), code.getText().toString());
        captcha.findViewById(R.id.submit).performClick();
        Activity info = started(captcha);
        ((EditText) info.findViewById(R.id.nickname)).setText("Mum");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.title_right).performClick();
        assertEquals(MainFramesActivity.class, started(info).getClass());
        // Reaching the main frame must close every registration screen, so pressing back cannot
        // return into the flow.
        assertTrue(phone.isFinishing() && captcha.isFinishing() && info.isFinishing());
    }

    @Test
    public void registerByEmail() throws Exception {
        Activity phone = openRegister();
        // The email route starts from the same phone screen, through its own link.
        phone.findViewById(R.id.email_register).performClick();
        Activity email = started(phone);
        ((EditText) email.findViewById(R.id.email_address)).setText("mum@example.org");
        ((EditText) email.findViewById(R.id.input_password)).setText("secret2");
        ((EditText) email.findViewById(R.id.input_password_again)).setText("secret2");
        email.findViewById(R.id.finish_register_button).performClick();
        // Email registration ends on a success screen, unlike the phone route, which ends on the
        // main frame.
        assertEquals(EmailRegisterSuccessAcitvity.class, started(email).getClass());
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        String tel = newPhone();
        // Registers through the helper, so only the recovery screens are driven by taps.
        register(tel, "Dad", "secret3");
        LogInActivity login = loginForm();
        ((EditText) login.findViewById(R.id.login_ed_user)).setText(tel);
        login.findViewById(R.id.login_tv_forget_pwd).performClick();
        Activity first = started(login);
        first.findViewById(R.id.title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity second = started(first);
        ((EditText) second.findViewById(R.id.auth)).setText(verifyCode(tel));
        second.findViewById(R.id.title_right).performClick();
        Activity third = started(second);
        ((EditText) third.findViewById(R.id.find_register_phone)).setText("newpass4");
        third.findViewById(R.id.title_right).performClick();
        Activity back = started(third);
        // Recovery returns to a login form with the number already filled in, so only the new
        // password is typed.
        assertEquals(tel, ((EditText) back.findViewById(R.id.login_ed_user)).getText().toString());
        ((EditText) back.findViewById(R.id.login_ed_pwd)).setText("newpass4");
        back.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainFramesActivity.class, started(back).getClass());
    }

    @Test
    public void registrationErrors() throws Exception {
        String taken = newPhone();
        register(taken, "Gran", "secret5");
        Activity phone = openRegister();
        ((EditText) phone.findViewById(R.id.phone_number)).setText(taken);
        phone.findViewById(R.id.next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // A taken number produces only a toast, so the phone screen stays open and is reused
        // below.
        waitFor(() -> "This phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        String tel = newPhone();
        ((EditText) phone.findViewById(R.id.phone_number)).setText(tel);
        phone.findViewById(R.id.next_step).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity captcha = started(phone);
        ((EditText) captcha.findViewById(R.id.captcha)).setText("0000".equals(verifyCode(tel)) ? "1111" : "0000");
        captcha.findViewById(R.id.submit).performClick();
        // Only part of the toast text is matched, and String.valueOf turns a missing toast into
        // "null" instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong or expired verification code"));

        ((EditText) captcha.findViewById(R.id.captcha)).setText(verifyCode(tel));
        captcha.findViewById(R.id.submit).performClick();
        Activity info = started(captcha);
        ((EditText) info.findViewById(R.id.nickname)).setText("Kid");
        ((EditText) info.findViewById(R.id.password)).setText("12345");
        info.findViewById(R.id.title_right).performClick();
        // A five-character password is refused with the app's own Chinese toast about the minimum
        // length.
        assertEquals("密码不能小于6个字符！", ShadowToast.getTextOfLatestToast());
    }

    /** The login form's register link, as a person taps it. */
    private static Activity openRegister() throws Exception {
        LogInActivity login = loginForm();
        // Drained first, so that started returns the screen this click opens rather than one
        // launched earlier.
        drainStarted(login);
        login.findViewById(R.id.login_tv_register).performClick();
        return started(login);
    }

    /** An incoming SMS as the system broadcasts it: one GSM deliver PDU in UCS-2. */
    private static void deliverSms(String text) {
        // UCS-2 text is written as UTF-16 big-endian, which takes two bytes per character for the
        // characters sent here.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A fixed 16-byte header comes first, and its last byte holds the body length, so a body
        // must fit in 255 bytes, about 127 characters.
        pdu.write(new byte[] {0, 4, 4, (byte) 0x81, 0x01, (byte) 0x96, 0, 8, 0x52, 0x10, 0x31, 0x21, 0x43, 0, 0,
                (byte) body.length}, 0, 16);
        pdu.writeBytes(body);
        // A receiver of SMS_RECEIVED rebuilds the message from the pdus and format extras.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Runs the receivers' work on the main looper, so the code is in the field before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
