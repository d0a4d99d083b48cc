/*
 * Plain container for one completed-order row: the text and image fields are package-private and
 * start null, so the code that builds the holder sets them, while the owning adapter is fixed at
 * construction.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one CompletedOrderAdapter row.
 */
class CompletedOrderViewHolder {
    TextView freeView, orderStatusView, countView, usernameView, yuyuedaofuView, addressView, shopAddressView,
            shopNameView, distanceView, orderTimeView, finishTimeView, deliveryDateView, deliveryEndDateView,
            deliveryTimeLabel, ycView, commentView, moreView;
    ImageView hdfkImage, yuyueImage;
    final CompletedOrderAdapter adapter;

    CompletedOrderViewHolder(CompletedOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
