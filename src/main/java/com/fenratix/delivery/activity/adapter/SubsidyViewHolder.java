/*
 * Caches the order id, amount and time TextViews of one subsidy row and keeps the SubsidyAdapter
 * that made it.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class SubsidyViewHolder {
final SubsidyAdapter owner;
 TextView orderId;
 TextView amount;
 TextView time;
 
 SubsidyViewHolder(SubsidyAdapter adapter) {
	 owner = adapter;
	 orderId = null;
	 amount = null;
	 time = null;
 }
}
