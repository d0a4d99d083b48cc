package com.fenratix.delivery.activity;

/**
 * 更多
 */
public class YMoreActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("更多");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
