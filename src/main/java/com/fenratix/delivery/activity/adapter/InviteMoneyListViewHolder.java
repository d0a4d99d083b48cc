/*
 * Caches the three text views of one invite row, found once at inflation, so rebinding a recycled
 * row skips findViewById.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

/**
 * InviteMoneyListAdapter的viewHolder
 */
class InviteMoneyListViewHolder {

    final InviteMoneyListAdapter adapter;
    TextView timeText = null; // 记录时间
    TextView detailText = null; // 记录详情
    TextView moneyText = null; // 记录钱数

    InviteMoneyListViewHolder(InviteMoneyListAdapter adapter) {
        this.adapter = adapter;
    }
}
