package com.fenratix.delivery.activity;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("帮助");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
