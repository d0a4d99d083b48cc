package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one phone row's number text and delete icon so PhoneListAdapter can rebind recycled rows
 * without lookups.
 */
class PhoneListViewHolder {
	TextView titleView;
	ImageView deleteIcon;
    final PhoneListAdapter adapter;
    PhoneListViewHolder(PhoneListAdapter adapter) {
        this.adapter = adapter;
        titleView = null;
        deleteIcon = null;
    }
}
