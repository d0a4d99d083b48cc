/*
 * Tells the user that a scanned code matched no product, and offers a button to add the product by
 * hand on EditPostGoodActivity.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 扫码未找到商品: the scanned or typed barcode (extra "tiaomaCode") or link (extra "codeUrl") that no product matches;
 * the product can be added by hand.
 */
public class ScanCodeNoGoodsActivity extends BaseActivity {

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_scan_code_no_goods);
        tv_header_text.setText("未找到商品");
    }

    @Override
    public void initData() {
        String code = getIntent().getStringExtra("tiaomaCode");
        ((TextView) findViewById(R.id.scanCodeTextView)).setText(code != null ? "商品条码:" + code : getIntent().getStringExtra("codeUrl"));
    }

    @Override
    public void setListener() {
        findViewById(R.id.addGoodsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScanCodeNoGoodsActivity.this, EditPostGoodActivity.class));
                // Because this screen finishes here, going back from the new product screen skips
                // it.
                finish();
            }
        });
    }
}
