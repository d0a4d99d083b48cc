/*
 * Handles taps on a shop's group header in the editable order detail. When the header box is
 * visible and unticked, the tap marks every product of the group as picked up in preferences,
 * requests delivery status "2" and disables the box. Otherwise, when the status captured at bind
 * time is "备货中" or "已接单", it clears every mark of the group. The adapter then redraws, so the
 * child boxes follow the stored marks.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.util.PreferenceUtils;

import java.util.List;

class GroupClickListener implements View.OnClickListener{
    final OrderDetailEditAdapter adapter;
    final int groupPosition;
    final CheckBox groupCheckBox;
    /**
     * This is the status label text as it was when getGroupView bound the header; the click does
     * not read the label again.
     */
    final String groupStatus;

    GroupClickListener(OrderDetailEditAdapter orderDetailEditAdapter, int groupPosition, CheckBox checkBox, String groupStatus){
        this.adapter=orderDetailEditAdapter;
        this.groupPosition=groupPosition;
        this.groupCheckBox=checkBox;
        this.groupStatus=groupStatus;
    }


    @Override
    public void onClick(View v) {
        List<Products> productsList = adapter.productLists.get(groupPosition);

        if (groupCheckBox.isShown() && !groupCheckBox.isChecked()) {
            // Unlike the child listener, this branch sends the status request whatever the current
            // status label says.
            adapter.updateDeliveryStatus("2");
            for (Products products : productsList) {
                PreferenceUtils.putPreference(adapter.context, adapter.order.getOrderid()+products.getPid(), "已取货");
                groupCheckBox.setChecked(true);
                groupCheckBox.setEnabled(false);
            }
        } else if ("备货中".equals(groupStatus) || "已接单".equals(groupStatus)) {
            // Clearing writes an empty string rather than removing the key, and isGroupChecked
            // treats both the same.
            for (Products products : productsList) {
                PreferenceUtils.putPreference(adapter.context, adapter.order.getOrderid()+products.getPid(), "");
                groupCheckBox.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
