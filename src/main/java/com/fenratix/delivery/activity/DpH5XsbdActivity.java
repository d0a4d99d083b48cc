package com.fenratix.delivery.activity;

/**
 * 新手必读
 */
public class DpH5XsbdActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("新手必读");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
