package com.priraro.mangoplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, as Android starts the app (the Application, its socket service, then the launcher),
 * with the server replacement on loopback (JobTest). Also the README's start command: it prints
 * the screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends JobTest {

    @Test
    public void startReachesTheLoginScreen() throws Exception {
        assertNotNull(KidWatchApplication.getInstance());

        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        AppHost.runServices();
        String screen = AppHost.screen(login);
        System.out.println(screen);
        AppHost.screenshot(login, "target/screen.png");
        // A first start shows the guide pages, a later one the login form.
        View shown = login.findViewById(R.id.help_viewpager) != null
                ? login.findViewById(R.id.help_viewpager) : login.findViewById(R.id.login_btn_login);
        assertTrue(shown.isShown());
    }
}
