/*
 * A GoodsGridActivity that loads its goods from getCategoryThreeProducts for the categoryid extra,
 * takes its title from categoryname, and records itself in a static list while it is alive.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;

import com.fenratix.delivery.api.DeliveryApi;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods on sale of one third-level category (extras categoryid, categoryname, shopid, shopnamenew).
 */
public class CategoryThreeGoodsActivity extends GoodsGridActivity {

    /**
     * The open instances, so that CategoryTwoGoodsActivity can close them all.
     */
    public static List<Activity> openActivities = new ArrayList<Activity>();

    @Override
    void load(RequestCallBack<String> callBack) {
        DeliveryApi.getInstance().getCategoryThreeProducts(getIntent().getStringExtra("categoryid"), callBack);
    }

    @Override
    public void initView() {
        super.initView();
        // Added after super.initView and removed in onDestroy, so the list holds only instances
        // not yet destroyed.
        openActivities.add(this);
        tv_header_text.setText(getIntent().getStringExtra("categoryname"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openActivities.remove(this);
    }
}
