package com.fenratix.delivery.activity;

/**
 * 实名认证
 */
public class RealNameAuthenticationActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("实名认证");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
