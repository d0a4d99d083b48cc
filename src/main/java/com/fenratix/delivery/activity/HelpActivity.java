/*
 * Shows the fixed help text from the string resources in the shared text_page layout under a "帮助"
 * header, with no data loading or listeners.
 */
package com.fenratix.delivery.activity;

import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("帮助");
        BaseSetContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.pageTextView)).setText(R.string.help_text);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
