package com.fenratix.delivery.activity;

/**
 * 修改标签名称
 */
public class DpdpBiaoQianmcActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("标签名称");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
