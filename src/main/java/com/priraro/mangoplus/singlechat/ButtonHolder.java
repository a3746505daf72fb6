/*
 * Caches the exit button of an inflated button row so CircleMemberAdapter can take it back from
 * the view's tag on reuse.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;
import android.widget.Button;

import com.priraro.mangoplus.R;

/**
 * 按钮持有类
 */
public class ButtonHolder {

    final SingleChatCircleInfoActivity activity;

    Button exitButton;

    public ButtonHolder(SingleChatCircleInfoActivity activity, View view) {
        this.activity = activity;
        exitButton = (Button) view.findViewById(R.id.exit_or_quit);
    }
}
