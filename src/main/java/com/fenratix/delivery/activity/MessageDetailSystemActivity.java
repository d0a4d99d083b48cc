/*
 * Sets only the "系统消息" header text; no content layout, data or listeners are set.
 */
package com.fenratix.delivery.activity;

/**
 * 系统消息详情
 */
public class MessageDetailSystemActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("系统消息");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
