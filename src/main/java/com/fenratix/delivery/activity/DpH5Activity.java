/*
 * Shows a web page in a WebView with JavaScript enabled, titled by the "title" extra and loaded
 * from a URL extra on the Intent. onNewIntent loads the URL from a newly delivered Intent into the
 * same WebView when the running activity is reused instead of recreated.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.fenratix.delivery.R;

public class DpH5Activity extends BaseActivity {
    private WebView webView;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.acivity_webwiew);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        tv_header_text.setText(intent.getStringExtra("title"));
        String url = intent.getStringExtra("");
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String url = intent.getStringExtra("");
        webView.loadUrl(url);
        super.onNewIntent(intent);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

}
