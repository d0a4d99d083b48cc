package com.fenratix.delivery.activity;

/**
 * 店铺订单查询
 */
public class ShopOrderSearchActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("订单查询");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
