package com.fenratix.delivery.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of one third-level category (extras categoryid, categoryname, shopid, shopnamenew).
 */
public class CategoryThreeGoodsActivity extends BaseActivity {

    /**
     * The open instances, so that CategoryTwoGoodsActivity can close them all.
     */
    public static List<Activity> openActivities = new ArrayList<Activity>();

    public void refreshGoods() {
    }

    @Override
    public void initView() {
        openActivities.add(this);
        tv_header_text.setText(getIntent().getStringExtra("categoryname"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openActivities.remove(this);
    }
}
