/*
 * Caches the two text views of one address row so DpaddressAdapter can rebind a recycled row
 * without calling findViewById again.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class DpaddressViewHolder {
    TextView addressText;
    TextView stateText;
    final DpaddressAdapter adapter;

    DpaddressViewHolder(DpaddressAdapter dpaddressAdapter) {
        this.adapter = dpaddressAdapter;
        this.addressText = null;
        this.stateText = null;
    }
}
