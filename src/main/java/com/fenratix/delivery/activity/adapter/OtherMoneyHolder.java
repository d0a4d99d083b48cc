/*
 * Package-private text fields for the order, money and time lines, set to null in the constructor
 * and filled by OtherMoneyAdapter.getView right after it creates the holder.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

/**
 * Views of one subsidy row, kept as the row tag so recycled rows reuse them.
 */
class OtherMoneyHolder {

    final OtherMoneyAdapter adapter;

    OtherMoneyHolder(OtherMoneyAdapter adapter) {
        this.adapter = adapter;

        this.orderText = null;
        this.moneyText = null;
        this.timeText = null;
    }

    TextView orderText;
    TextView moneyText;
    TextView timeText;
}
