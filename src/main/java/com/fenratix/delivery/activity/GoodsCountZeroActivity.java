package com.fenratix.delivery.activity;

/**
 * 库存为零的商品
 */
public class GoodsCountZeroActivity extends BaseActivity {

    public void refreshGoods() {
    }

    @Override
    public void initView() {
        tv_header_text.setText("库存为零的商品");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
