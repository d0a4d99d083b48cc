package com.fenratix.delivery.activity;

/**
 * 店铺消息
 */
public class DpXiaoxiActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("消息");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
