package com.fenratix.delivery.activity;

/**
 * 营销推广
 */
public class DpgliYxtgActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("营销推广");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
