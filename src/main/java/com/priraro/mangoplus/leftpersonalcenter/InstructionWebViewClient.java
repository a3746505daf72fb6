/*
 * Loads every clicked link in the same WebView; returning true tells the system not to handle it
 * elsewhere.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InstructionWebViewClient extends WebViewClient {
	final InstructionActivity activity;
	
	InstructionWebViewClient(InstructionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
