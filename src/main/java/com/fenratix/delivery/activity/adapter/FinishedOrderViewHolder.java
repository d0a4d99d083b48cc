/*
 * Caches the six TextViews of one finished-order row between getView calls.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class FinishedOrderViewHolder {
	public TextView orderId;
	TextView createdTime = null;
	TextView orderMoney = null;
	TextView deliveryMoney = null;
	TextView sysMoney = null;
	TextView countOrderMoney = null;
}
