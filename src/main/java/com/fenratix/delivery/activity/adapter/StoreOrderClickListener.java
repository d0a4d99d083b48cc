/*
 * Starts DPAlearyOrderDetailActivity from the adapter's context with the order's orderid under
 * "orderid"; the order is captured when the row is bound, so a click opens the order that row was
 * showing then.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.DPAlearyOrderDetailActivity;
import com.fenratix.delivery.model.StoreOrder;

class StoreOrderClickListener implements View.OnClickListener {
    final StoreOrderAdapter adapter;
    final StoreOrder.OrderTemp order;

    StoreOrderClickListener(StoreOrderAdapter storeOrderAdapter, StoreOrder.OrderTemp orderTemp) {
        this.adapter = storeOrderAdapter;
        this.order = orderTemp;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, DPAlearyOrderDetailActivity.class);
        intent.putExtra("orderid", order.orderid);
        adapter.context.startActivity(intent);
    }
}
