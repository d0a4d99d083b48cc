package com.fenratix.delivery.activity;

/**
 * 扫码未找到商品
 */
public class ScanCodeNoGoodsActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("未找到商品");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
