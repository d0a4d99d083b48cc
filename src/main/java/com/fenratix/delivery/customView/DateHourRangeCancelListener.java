/*
 * Click handler that dismisses the DateHourRangePopup it is given; that popup attaches it to its
 * cancel button.
 */
package com.fenratix.delivery.customView;

import android.view.View;

class DateHourRangeCancelListener implements View.OnClickListener {
    final DateHourRangePopup popup;

    DateHourRangeCancelListener(DateHourRangePopup dateHourRangePopup){
        popup=dateHourRangePopup;
    }




    /**
     * 取消关闭弹窗
     */
    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
