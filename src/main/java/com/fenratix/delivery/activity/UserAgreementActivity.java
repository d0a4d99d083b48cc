package com.fenratix.delivery.activity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("用户协议");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
