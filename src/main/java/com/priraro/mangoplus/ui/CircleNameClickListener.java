/*
 * Click handler for a circle-name input that reads the ClearEditText text, shows a short toast and
 * keeps the dialog open when the name is empty, and otherwise passes the name to onConfirm and
 * dismisses.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.mainframe.MainFramesActivity;

/**
 * Confirms the entered circle name, rejecting an empty one.
 */
class CircleNameClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final ClearEditText nameInput;
    final Context context;
    final ConfirmCancelCallback callback;

    CircleNameClickListener(CircleDialog dialog, ClearEditText nameInput, Context context, ConfirmCancelCallback callback) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String newName = nameInput.getText().toString();
        // 点击确定之后，判断输入之后的名字是否为空
        if (TextUtils.isEmpty(newName)) {
            // The context is cast to MainFramesActivity to load the message, so any other context
            // type throws ClassCastException here.
            Toast.makeText(context, ((MainFramesActivity) context).getString(R.string.circle_name_not_null),
                           Toast.LENGTH_SHORT).show();
        } else {
            // Only a non-empty name reaches the callback, and the dialog closes only on this path.
            callback.onConfirm(newName);
            dialog.dismiss();
        }
    }
}
