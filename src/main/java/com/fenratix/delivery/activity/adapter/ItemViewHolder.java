/*
 * Holds a label TextView and a value TextView plus the AddressPoiAdapter that created it; both
 * views start null until assigned.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class ItemViewHolder {
final AddressPoiAdapter owner;
 TextView label;
 TextView value;
 
 ItemViewHolder(AddressPoiAdapter adapter) {
	 owner = adapter;
	 label = null;
	 value = null;
 }
}
