/*
 * Replacement of an outside library (a LitePal-like ORM), written for this project:
 * the Application base class, which keeps the application as the Context that the ORM opens its databases with.
 */
package org.bugaxx;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    public LitePalApplication() {
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
