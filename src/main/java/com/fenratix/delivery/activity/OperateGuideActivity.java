package com.fenratix.delivery.activity;

/**
 * 操作指南
 */
public class OperateGuideActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("操作指南");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
