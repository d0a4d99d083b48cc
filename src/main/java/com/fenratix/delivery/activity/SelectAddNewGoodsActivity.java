/*
 * Offers three ways to add a product: scanning a barcode, typing a code, or searching by name.
 * Each choice opens its screen and closes this one. The back key, or any touch that no child view
 * consumes, also closes it without a transition animation.
 */
package com.fenratix.delivery.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenratix.delivery.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SelectAddNewGoodsActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add_new_goods);

        // Binds the @OnClick methods below; it runs after setContentView so the ids resolve.
        ViewUtils.inject(this);
    }

    /**
     * 条码扫码添加给商品
     *
     * @param view
     */
    @OnClick(R.id.scannerCodeAddQRImageView)
    public void scannerCodeAdd(View view) {
        startActivity(MipcaActivityCapture.class);
        // Zero animations make the switch to the scanner instant.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 手动输入添加商品
     *
     * @param view
     */
    @OnClick(R.id.insertCodeAddRelativeLayout)
    public void insertCodeAdd(View view) {

        startActivity(InsertNumAddGoodsActivity.class, true);
        finish();
    }

    @OnClick(R.id.searchAddLinearLayout)
    public void searchAddLinearLayout(View view) {
        startActivity(SearchGoodsActivity.class, true);
        finish();
    }

    public void finsh(View view) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled, and returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0,0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Android calls this only for touches that no child view handled, so a tap outside the options
     * closes the screen.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        overridePendingTransition(0,0);
        return true;
    }
}
