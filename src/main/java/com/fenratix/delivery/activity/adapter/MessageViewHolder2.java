package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class MessageViewHolder2 {
    TextView timeText;
    TextView titleText;
    final MessageAdapter2 adapter;

    MessageViewHolder2(MessageAdapter2 adapter1) {
        this.adapter = adapter1;
        this.timeText = null;
        this.titleText = null;
    }
}
