/*
 * Caches the date-time and content TextViews of one message row, with a link to its
 * MessageAdapter.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class MessageViewHolder {
final MessageAdapter owner;
TextView dateTime;
TextView content;

MessageViewHolder(MessageAdapter adapter) {
owner = adapter;
dateTime = null;
content = null;
}
}
