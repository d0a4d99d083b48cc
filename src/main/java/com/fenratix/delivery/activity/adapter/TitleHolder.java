/*
 * Holds one title view together with the TitleAdapter it is linked to.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class TitleHolder {

    final TitleAdapter adapter;

    TitleHolder(TitleAdapter adapter) {
        this.adapter = adapter;

        titleView = null;
    }

    TextView titleView;
}
