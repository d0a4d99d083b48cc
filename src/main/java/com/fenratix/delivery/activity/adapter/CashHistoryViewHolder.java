/*
 * Caches the six TextViews of one cash history row so getView can skip findViewById when the row
 * is reused.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class CashHistoryViewHolder {
	public TextView detail;
	TextView date = null;
	TextView withdrawalType = null;
	TextView deposit = null;
	TextView cashNum = null;
	TextView fee = null;
}
