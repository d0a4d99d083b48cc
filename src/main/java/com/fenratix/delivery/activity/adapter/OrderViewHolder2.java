package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one OrderListAdapter2 row.
 */
class OrderViewHolder2 {
    TextView freeView, orderStatusView, countView, usernameView, yuyuedaofuView, addressView, shopAddressView,
            shopNameView, distanceView, orderTimeView, finishTimeView, deliveryDateView, deliveryEndDateView,
            deliveryTimeLabel, ycView, commentView, moreView;
    ImageView hdfkImage, yuyueImage;
    final OrderListAdapter2 adapter;

    OrderViewHolder2(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
