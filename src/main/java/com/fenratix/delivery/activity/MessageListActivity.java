package com.fenratix.delivery.activity;

/**
 * 消息
 */
public class MessageListActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("消息");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
