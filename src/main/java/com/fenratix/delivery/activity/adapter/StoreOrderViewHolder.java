/*
 * Holds the five text views of one store order row, looked up once when StoreOrderAdapter inflates
 * the row and reused each time that view is recycled.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class StoreOrderViewHolder {
    TextView orderIdText;
    TextView amountText;
    TextView consigneeText;
    TextView statusText;
    TextView timeText;
    final StoreOrderAdapter adapter;

    StoreOrderViewHolder(StoreOrderAdapter storeOrderAdapter) {
        this.adapter = storeOrderAdapter;
        this.orderIdText = null;
        this.amountText = null;
        this.consigneeText = null;
        this.statusText = null;
        this.timeText = null;
    }
}
