package com.fenratix.delivery.activity;

/**
 * 添加店铺地址
 */
public class DpdpAddressAddActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("添加地址");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
