/*
 * Caches the three text views of one deposit row, found once at inflation, so rebinding a recycled
 * row skips findViewById.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

/**
 * InviteDepositAdapter的viewHolder
 */
class InviteDepositViewHolder {

    final InviteDepositAdapter adapter;
    TextView timeText = null; // 记录时间
    TextView detailText = null; // 记录详情
    TextView moneyText = null; // 记录钱数

    InviteDepositViewHolder(InviteDepositAdapter adapter) {
        this.adapter = adapter;
    }
}
