/*
 * Shows the agreement from a bundled asset HTML file in a WebView, with UTF-8 as the default text
 * encoding and a back button handled by ProtocalBackListener.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;

/**
 * 协议界面
 */

public class ProtocalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocal_activity);
        WebView webView = (WebView) findViewById(R.id.webView);
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        TextView titleTxt = (TextView) findViewById(R.id.title);
        backImageView.setOnClickListener(new ProtocalBackListener(this));
        titleTxt.setText("协议");
        // Settings are applied before loadUrl so they take effect for the asset page.
        WebSettings settings = webView.getSettings();
        // 设置WebView编码含中文
        settings.setDefaultTextEncodingName("utf-8");
        // 设置WebView可以访问文件
        settings.setAllowFileAccess(true);
        // 设置WebView可以从一个文件访问另一个文件
        settings.setAllowFileAccessFromFileURLs(true);
        // A failure from loadUrl is only printed, leaving an empty WebView under the title bar.
        try {
            webView.loadUrl("file:///android_asset/protocal.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
