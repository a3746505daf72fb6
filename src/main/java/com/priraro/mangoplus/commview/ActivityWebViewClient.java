/*
 * Keeps link navigation inside the WebView: each URL a page tries to open is loaded into the same
 * view, and returning true tells WebView the load was handled.
 */
package com.priraro.mangoplus.commview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    ActivityWebViewClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
