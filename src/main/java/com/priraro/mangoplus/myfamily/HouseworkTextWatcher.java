package com.priraro.mangoplus.myfamily;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.R;

class HouseworkTextWatcher implements TextWatcher {
	final CreateHouseworkActivity activity;
	private int selectionStart;
	private int selectionEnd;
	private CharSequence previousText;

	HouseworkTextWatcher(CreateHouseworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, int start, int before, int count) {
		previousText = s;
		// Shows the characters left out of 100. For example, 30 typed shows 70; past 100 the count
		// goes negative.
		activity.leftCountText.setText((100 - s.length()) + "");
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The right_text action is dimmed and disabled while the text is empty.
		if (TextUtils.isEmpty(editable)) {
			((TextView) activity.findViewById(R.id.right_text)).setTextColor(0xffeeb7b1);
			((TextView) activity.findViewById(R.id.right_text)).setEnabled(false);
		} else {
			((TextView) activity.findViewById(R.id.right_text)).setTextColor(0xffffffff);
			((TextView) activity.findViewById(R.id.right_text)).setEnabled(true);
		}
		selectionStart = activity.messageEditor.getSelectionStart();
		selectionEnd = activity.messageEditor.getSelectionEnd();
		// Over maxMessageLength, a toast is shown and the range from one before the selection
		// start to the selection end is removed. The text is then set again and the cursor is put
		// at the start of the removed range.
		if (previousText.length() > CreateHouseworkActivity.maxMessageLength) {
			Toast.makeText(activity, activity.getResources().getString(R.string.input_limit), Toast.LENGTH_SHORT).show();
			editable.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			activity.messageEditor.setText(editable);
			activity.messageEditor.setSelection(tempSelection);
		}
	}
}
