/*
 * A goods grid filled by DeliveryApi.queryZero, under its own header title.
 */
package com.fenratix.delivery.activity;

import com.fenratix.delivery.api.DeliveryApi;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 库存为零的商品
 */
public class GoodsCountZeroActivity extends GoodsGridActivity {

    @Override
    void load(RequestCallBack<String> callBack) {
        DeliveryApi.getInstance().queryZero(callBack);
    }

    @Override
    public void initView() {
        super.initView();
        // Set after super.initView(), which inflates the shared layout and its header.
        tv_header_text.setText("库存为零的商品");
    }
}
