package com.fenratix.delivery.activity;

/**
 * 提现记录
 */
public class CashHistoryActivity extends BaseActivity {

    @Override
    public void initView() {
        tv_header_text.setText("提现记录");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
