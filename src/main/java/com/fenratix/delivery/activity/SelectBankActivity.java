package com.fenratix.delivery.activity;

import android.content.Intent;

import com.fenratix.delivery.activity.adapter.BankAdapter;
import com.fenratix.delivery.model.BankList;

/**
 * 选择银行
 */
public class SelectBankActivity extends BaseActivity {

    BankList bankList;
    Intent intent;
    BankAdapter adapter;

    @Override
    public void initView() {
        intent = getIntent();
        tv_header_text.setText("选择银行");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
