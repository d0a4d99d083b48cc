/*
 * Shows one of three fixed guide texts in text_page, chosen from the low three bits of the launch
 * intent's flags.
 */
package com.fenratix.delivery.activity;

import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 操作指南: the page is picked by the launch flags: 2 how to earn by sharing, 5 the inviter, 6 delivery rules.
 */
public class OperateGuideActivity extends BaseActivity {

    @Override
    public void initView() {
        // Masking with 7 ignores the higher flag bits. Flags 13 give 5, the inviter page, and any
        // result other than 2 or 5 shows the delivery rules.
        int page = getIntent().getFlags() & 7;
        tv_header_text.setText(page == 2 ? "赚钱方法" : page == 5 ? "邀请人" : "配送须知");
        BaseSetContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.pageTextView)).setText(page == 2 ? R.string.guide_share
                : page == 5 ? R.string.guide_invite : R.string.guide_delivery);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
