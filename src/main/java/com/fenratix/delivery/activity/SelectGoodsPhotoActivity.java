package com.fenratix.delivery.activity;

/**
 * 选择商品图片
 */
public class SelectGoodsPhotoActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("选择图片");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
