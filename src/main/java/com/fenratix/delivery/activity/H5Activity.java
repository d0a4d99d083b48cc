package com.fenratix.delivery.activity;

/**
 * 网页
 */
public class H5Activity extends BaseActivity {

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
