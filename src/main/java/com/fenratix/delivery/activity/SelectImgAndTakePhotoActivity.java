package com.fenratix.delivery.activity;

/**
 * 选择或拍摄头像
 */
public class SelectImgAndTakePhotoActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("选择头像");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
