/*
 * Callback for check-state changes, with and without the view that changed.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

public interface OnCheckedChangeListener{
	void onChecked(boolean isChecked);
	void onViewChecked(View view, boolean isChecked);
}
