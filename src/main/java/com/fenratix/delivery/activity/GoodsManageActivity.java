package com.fenratix.delivery.activity;

/**
 * 商品管理
 */
public class GoodsManageActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("商品管理");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
