/*
 * Shows the usage instructions by loading a fixed remote page into a WebView. JavaScript is turned
 * on, and an InstructionWebViewClient receives this activity; the back button finishes the screen.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class InstructionActivity extends Activity implements OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_layout);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("使用说明");
        webView = (WebView) findViewById(R.id.instruction);

        WebSettings settings = webView.getSettings();
        // The JavaScript setting and the client are both applied before loadUrl, so they govern
        // the first page load.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new InstructionWebViewClient(this));
        webView.loadUrl("http://docs.watchapp.example/common/html/description/");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through to
        // default.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }
}
