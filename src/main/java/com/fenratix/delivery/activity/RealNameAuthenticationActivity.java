/*
 * Shows a fixed real-name verification text in the shared text_page layout; it loads no data and
 * sets no listeners.
 */
package com.fenratix.delivery.activity;

import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("实名认证");
        BaseSetContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.pageTextView)).setText(R.string.real_name_text);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
