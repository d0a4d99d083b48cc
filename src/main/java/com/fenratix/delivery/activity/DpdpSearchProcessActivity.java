package com.fenratix.delivery.activity;

/**
 * 查询开店进度
 */
public class DpdpSearchProcessActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("开店进度");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
