package com.fenratix.delivery.activity;

/**
 * 扫描条码
 */
public class MipcaActivityCapture extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("扫一扫");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
