/*
 * Holds one message row's title and time text views, null until ShopMessageAdapter.getView fills
 * them, plus the owning adapter.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class ShopMessageViewHolder {
    TextView timeText;
    TextView titleText;
    final ShopMessageAdapter adapter;

    ShopMessageViewHolder(ShopMessageAdapter adapter) {
        this.adapter = adapter;
        this.timeText = null;
        this.titleText = null;
    }
}
