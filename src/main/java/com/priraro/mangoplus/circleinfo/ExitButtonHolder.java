/*
 * Holds the exit_or_quit button, found under a given root view, together with its
 * CircleInfoActivity. This class attaches no listener to the button.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;
import android.widget.Button;

import com.priraro.mangoplus.R;

public class ExitButtonHolder {
    Button exitButton;
    final CircleInfoActivity activity;

    public ExitButtonHolder(CircleInfoActivity outer, View root) {
        activity = outer;
        exitButton = (Button) root.findViewById(R.id.exit_or_quit);
    }
}
