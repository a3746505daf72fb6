/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * the served Volley's NetworkImageView, under this layer's name for layouts.
 */
package org.bugaxx.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
