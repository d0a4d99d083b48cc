/*
 * Click handler that keeps an HourRangePopup and dismisses it; the popup attaches it to its cancel
 * button.
 */
package com.fenratix.delivery.customView;

import android.view.View;

class HourRangeCancelListener implements View.OnClickListener {
    final HourRangePopup popup;

    HourRangeCancelListener(HourRangePopup hourRangePopup) {
        popup = hourRangePopup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
