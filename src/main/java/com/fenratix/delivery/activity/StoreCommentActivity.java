package com.fenratix.delivery.activity;

/**
 * 店铺评价
 */
public class StoreCommentActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("店铺评价");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
