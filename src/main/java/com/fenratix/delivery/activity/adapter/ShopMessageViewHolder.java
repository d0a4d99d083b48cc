package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class ShopMessageViewHolder {
    TextView timeText;
    TextView titleText;
    final ShopMessageAdapter adapter;

    ShopMessageViewHolder(ShopMessageAdapter adapter1) {
        this.adapter = adapter1;
        this.timeText = null;
        this.titleText = null;
    }
}
