/*
 * Handles taps on one product row of the editable order detail. A tap toggles a picked-up mark
 * that is stored in preferences under the order id joined with the product id, then ticks or
 * unticks the row's check box and redraws the adapter. The mark changes only while the activity's
 * status label reads "已接单" or "备货中". The first tick made in "已接单" also sends a status request
 * through the adapter's updateDeliveryStatus.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.fenratix.delivery.activity.AlearyOrderDetailActivityNew;
import com.fenratix.delivery.util.PreferenceUtils;

class ChildCheckListener implements View.OnClickListener {
    final OrderDetailEditAdapter adapter;
    final CheckBox checkBox;
    final int groupPosition;
    final int childPosition;

    ChildCheckListener(OrderDetailEditAdapter adapter,final CheckBox checkBox,int groupPosition,int childPosition){
        this.adapter=adapter;
        this.checkBox=checkBox;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
    }

    @Override
    public void onClick(View v) {

        // The tick branch needs the box to be visible and unticked. Any other click made in an
        // allowed status falls to the untick branch, so a ticked box, or a hidden one, is cleared.
        if (!checkBox.isChecked() && checkBox.isShown() && ("已接单".equals(AlearyOrderDetailActivityNew.orderStatusText.getText()) || "备货中".equals(AlearyOrderDetailActivityNew.orderStatusText.getText()))) {
            if ("已接单".equals(AlearyOrderDetailActivityNew.orderStatusText.getText())) {
                //如果是“已接单”状态，点击之后变成“备货中”状态
                adapter.updateDeliveryStatus("2");
            }
            // getChildView and isGroupChecked read back this same key, and any non-empty value
            // there counts as picked up.
            PreferenceUtils.putPreference(adapter.context, adapter.order.getOrderid()+adapter.productLists.get(groupPosition).get(childPosition).getPid(), "已取货");
            checkBox.setChecked(true);

        } else if ("已接单".equals(AlearyOrderDetailActivityNew.orderStatusText.getText()) || "备货中".equals(AlearyOrderDetailActivityNew.orderStatusText.getText())) {
            PreferenceUtils.putPreference(adapter.context, adapter.order.getOrderid()+adapter.productLists.get(groupPosition).get(childPosition).getPid(), "");
            checkBox.setChecked(false);
        }
        // Redraw so that the group header box, which is derived from these marks, follows the
        // change.
        adapter.notifyDataSetChanged();
    }
}
