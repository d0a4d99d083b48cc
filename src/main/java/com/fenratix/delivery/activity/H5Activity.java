/*
 * Loads the address from the "h5" extra into a WebView with JavaScript turned on. All the work
 * happens in initView, so initData and setListener stay empty.
 */
package com.fenratix.delivery.activity;

import android.webkit.WebView;

import com.fenratix.delivery.R;

/**
 * 网页: the page whose address comes under the extra "h5" (JpushReceiver).
 */
public class H5Activity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.acivity_webwiew);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("h5"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
