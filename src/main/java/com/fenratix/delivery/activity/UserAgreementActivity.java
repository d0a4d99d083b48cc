/*
 * Shows an agreement page in a WebView. The "url11" extra is loaded when present; otherwise
 * DeliveryApi.agreementUrl picks the page from the launch flags.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;

/**
 * 用户协议: launch flag 1 the courier registration agreement, 2 the user and service agreement;
 * the open-shop page passes its own "title" and "url11" instead.
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.acivity_webwiew);
        webView = (WebView) findViewById(R.id.webview);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the header uses the default label.
        tv_header_text.setText(title == null ? "用户协议" : title);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url11");
        // Masking with 3 keeps the two lowest flag bits, so agreementUrl receives a value from 0
        // to 3.
        webView.loadUrl(url != null ? url : DeliveryApi.agreementUrl(intent.getFlags() & 3));
    }

    @Override
    public void setListener() {
    }
}
