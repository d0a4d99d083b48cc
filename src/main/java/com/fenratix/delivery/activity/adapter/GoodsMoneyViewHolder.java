/*
 * Caches one goods-money row's three TextViews so GoodsMoneyAdapter can rebind recycled rows
 * without repeated lookups.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class GoodsMoneyViewHolder {
	TextView orderIdView;
	TextView amountView;
	TextView timeView;
    final GoodsMoneyAdapter adapter;
    GoodsMoneyViewHolder(GoodsMoneyAdapter adapter) {
        this.adapter = adapter;
        orderIdView = null;
        amountView = null;
        timeView = null;
    }
}
