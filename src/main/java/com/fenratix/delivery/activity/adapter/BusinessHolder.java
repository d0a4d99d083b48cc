/*
 * Holds the name view of one business row, plus the adapter that created it.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

public class BusinessHolder {

    final BusinessAdapter adapter;

    public BusinessHolder(BusinessAdapter adapter) {
        this.adapter = adapter;
        this.nameView = null;
    }

    public TextView nameView;

}
