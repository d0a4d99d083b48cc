/*
 * Shows the 营销推广 screen, whose one clickable row, yxtg_cx_ll, opens GoodsRedListActivity.
 */
package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.R;

/**
 * 营销推广: the entry to the shop's promotions (GoodsRedListActivity).
 */
public class DpgliYxtgActivity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_dpgli_yxtg);
        tv_header_text.setText("营销推广");
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        findViewById(R.id.yxtg_cx_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses BaseActivity's class-based startActivity, so no extras are passed to the
                // promotions list.
                startActivity(GoodsRedListActivity.class);
            }
        });
    }
}
