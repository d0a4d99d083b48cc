package com.fenratix.delivery.activity;

/**
 * 查看店铺证件
 */
public class DpglZjShowActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("证件照片");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
