/*
 * Enables the title bar's save action only when the name field holds non-blank text, reacting in
 * onTextChanged. While the in/out notification panel is visible, the action is left alone.
 */
package com.priraro.mangoplus.myfamily;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class SaveButtonTextWatcher implements TextWatcher {
    final CoordinateCircleActivity activity;

    SaveButtonTextWatcher(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nameStr = activity.nameEditText.getText().toString().trim();
        if (!activity.isInOutPanelVisible()) {
            // Blank names, including whitespace-only ones since the text is trimmed, disable the
            // action and give it the colour value -1132623. Anything else makes it white and
            // enabled.
            if (nameStr == null || "".equals(nameStr)) {
                activity.rightText.setTextColor(-1132623);
                activity.rightText.setEnabled(false);
            }else {
                activity.rightText.setTextColor(Color.WHITE);
                activity.rightText.setEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
