/*
 * Full-screen page viewer. onCreate takes url and title from the launching intent's extras, shows
 * the title, configures the WebView and loads the page, while ActivityWebViewClient keeps followed
 * links in that view. The back key steps through page history, while the on-screen back button
 * destroys the WebView and finishes.
 */
package com.priraro.mangoplus.commview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private TextView titleView;

	private ImageView backButton ;

	/**
	 * The null check makes this a no-op when the view was never found; child views are removed
	 * before destroy.
	 */
	private void releaseWebView() {
		if (null != webView) {
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			releaseWebView();
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.oa_webview_layout);
		webView = (WebView) findViewById(R.id.webview);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setOnClickListener(this);

		// getExtras() returns null for an intent without extras, so this screen must be started
		// with extras set; a missing key gives a null url or title.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		String title = bundle.getString("title");
		titleView.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAllowFileAccess(true);
		// Plain file access stays on, but scripts in file: pages may not read other files or other
		// origins.
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.setWebViewClient(new ActivityWebViewClient(this));
		webView.loadUrl(url);
		
		super.onCreate(savedInstanceState);
	}


	/**
	 * Back walks WebView history first; other keys, or back with no history, are passed to
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
