package com.fenratix.delivery.activity;

/**
 * 我的
 */
public class MeActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("我的");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
