/*
 * Looks up the circle name text and the clickable layouts once per inflated circle-info row, so
 * CircleMemberAdapter can bind them from the view tag when the row is reused.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;

/**
 * 聊天圈信息持有类
 */
public class CircleInfoHolder {

    final SingleChatCircleInfoActivity activity;

    TextView nameText;

    LinearLayout nameLayout;
    /**
     * Tapping it opens ErActivity through QrCodeClickListener.
     */
    LinearLayout qrCodeLayout;
    LinearLayout permissionLayout;
    /**
     * The adapter wires this layout, not permissionLayout, to clearing chat history.
     */
    LinearLayout changePermissionsLayout;

    public CircleInfoHolder(SingleChatCircleInfoActivity activity, View view) {
        this.activity = activity;
        nameText = (TextView) view.findViewById(R.id.text_name);

        nameLayout = (LinearLayout) view.findViewById(R.id.famly_name_lin);

        qrCodeLayout = (LinearLayout) view.findViewById(R.id.er_lin);

        permissionLayout = (LinearLayout) view.findViewById(R.id.permission_lin);
        changePermissionsLayout = (LinearLayout) view.findViewById(R.id.change_permissions);
    }
}
