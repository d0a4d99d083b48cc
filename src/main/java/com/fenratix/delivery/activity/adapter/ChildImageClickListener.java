/*
 * Opens the ImageShower screen for one product row of the editable order list. It passes the
 * product's image URL, name, barcode, price and shop name as intent extras, read from the
 * adapter's productLists at the stored positions.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.ImageShower;

class ChildImageClickListener implements View.OnClickListener {

    final OrderDetailEditAdapter adapter;
    final int groupPosition;
    final int childPosition;

    /**
     * getChildView fixes these positions when it builds the row, so they index productLists as it
     * was at bind time.
     */
    ChildImageClickListener(OrderDetailEditAdapter orderDetailEditAdapter, int groupPosition, int childPosition){

        this.adapter = orderDetailEditAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageShower.class);

        intent.putExtra("imageurl", adapter.productLists.get(groupPosition).get(childPosition).getPimg());
        intent.putExtra("productname", adapter.productLists.get(groupPosition).get(childPosition).getPname());
        // The barcode is read through the product's sku object rather than from the product
        // itself.
        intent.putExtra("barcode", adapter.productLists.get(groupPosition).get(childPosition).getSku().getBarcode());
        intent.putExtra("productprice", adapter.productLists.get(groupPosition).get(childPosition).getPprice());
        intent.putExtra("shopname", adapter.productLists.get(groupPosition).get(childPosition).getShopname());

        // Starts the activity from the context that was handed to the adapter's constructor.
        adapter.context.startActivity(intent);
    }
}
