/*
 * Plain container of package-private view fields for one order row, set after construction by the
 * code that builds it; only the owning OrderAdapter is fixed, and that field is final.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one OrderAdapter row.
 */
class OrderViewHolder {
    TextView freeView, orderStatusView, countView, usernameView, appointmentView, addressView, shopAddressView,
            shopNameView, distanceView, grabView, deliveryDateView, deliveryEndDateView, deliveryTagView, ycView,
            commentLabelView, moreView;
    ImageView payImageView, appointmentImageView;
    final OrderAdapter adapter;

    OrderViewHolder(OrderAdapter adapter) {
        this.adapter = adapter;
    }
}
