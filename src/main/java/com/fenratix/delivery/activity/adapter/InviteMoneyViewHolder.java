/*
 * Caches one invite row's three text views, found once at inflation, so rebinding a recycled row
 * skips findViewById.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

/**
 * InviteMoneyAdapter的viewHolder
 */
class InviteMoneyViewHolder {

    final InviteMoneyAdapter adapter;
    TextView timeText = null; // 记录时间
    TextView detailText = null; // 记录详情
    TextView moneyText = null; // 记录钱数

    InviteMoneyViewHolder(InviteMoneyAdapter adapter) {
        this.adapter = adapter;
    }
}
