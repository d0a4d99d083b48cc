package com.fenratix.delivery.activity;

/**
 * 步行路线
 */
public class RouteActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("路线");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
