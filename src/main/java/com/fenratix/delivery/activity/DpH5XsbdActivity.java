/*
 * Shows one server page in a WebView, at the URL DeliveryApi.pageUrl builds from "xsbd". There is
 * nothing to fetch or wire.
 */
package com.fenratix.delivery.activity;

import android.webkit.WebView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;

/**
 * 新手必读: the server's page for new shopkeepers.
 */
public class DpH5XsbdActivity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.acivity_webwiew);
        tv_header_text.setText("新手必读");
        ((WebView) findViewById(R.id.webview)).loadUrl(DeliveryApi.pageUrl("xsbd"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
