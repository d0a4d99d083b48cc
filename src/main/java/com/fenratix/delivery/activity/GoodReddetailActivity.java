package com.fenratix.delivery.activity;

/**
 * 红包商品详情
 */
public class GoodReddetailActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("红包商品");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
