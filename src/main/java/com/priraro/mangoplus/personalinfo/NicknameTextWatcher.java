/*
 * Guards the nickname field of PersonalInfoNicknameActivity after each edit: a lone leading space
 * is rejected and cleared, and the delete button shows only while text is present.
 */
package com.priraro.mangoplus.personalinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.priraro.mangoplus.utils.ToastUtils;

class NicknameTextWatcher implements TextWatcher {
    final PersonalInfoNicknameActivity activity;

    NicknameTextWatcher(final PersonalInfoNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            // Only the exact text " " is caught; a longer text that starts with a space, such as
            // one pasted at once, passes.
            if (arg0.length() == 1 && " ".equals(arg0.toString())) {
                ToastUtils.showToast(this.activity.getApplicationContext(), "昵称第一个字符不能为空格！", "s");
                // Clearing the field runs this watcher again with empty text, which hides the
                // delete button, so returning here is enough.
                this.activity.nickNameEdit.setText("");
                return;
            }
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
