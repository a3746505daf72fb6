package com.priraro.mangoplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of Android that Robolectric does not do by itself: running the services that the
 * app starts; and what a person sees of the screen, as text and as a PNG.
 */
public final class AppHost {
    private static final Map<ComponentName, Service> services = new HashMap<>();

    private AppHost() {
    }

    /**
     * Robolectric binds the app's services for real (robolectric.bindRealServices, set in the pom)
     * but only records startService: this hands each started intent to onStartCommand of the
     * running instance, created first where nothing has bound it. Then idles the main looper.
     */
    public static void runServices() {
        ShadowLooper.idleMainLooper();
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            service(started).onStartCommand(started, 0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Service service(Intent intent) {
        Object bound = ReflectionHelpers.getField(
                shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
        Object record = records.get(intent.getComponent());
        if (record != null && ReflectionHelpers.getField(record, "service") != null) {
            return ReflectionHelpers.getField(record, "service");
        }
        Service service = services.get(intent.getComponent());
        if (service == null) {
            try {
                service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(intent.getComponent(), service);
        }
        return service;
    }

    /** What the screen shows: the activity, then each visible text, button and field. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
