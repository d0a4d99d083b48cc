/*
 * Bound to one product by group and child index at creation, the listener looks the product up in
 * the adapter's productGroups only when clicked, so it shows whatever sits at those indices at
 * that moment.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.ImageShower;

/**
 * Opens ImageShower for one product, passing its image, name, barcode, price and shop name as
 * extras.
 */
class ShopProductImageClickListener implements View.OnClickListener {

    final ShopOrderAdapter adapter;

    final int groupIndex;
    final int childIndex;

    ShopProductImageClickListener(ShopOrderAdapter adapter, int groupIndex , int childIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ImageShower.class);
        //传递图片地址
        int groupSeleted = groupIndex;
        // Same fallback as getChildrenCount: a group index past productGroups uses the last
        // product list.
        if (groupSeleted >= adapter.productGroups.size())
            groupSeleted = adapter.productGroups.size() - 1;
        // With 3 groups, a groupIndex of 5 reads group 2; childIndex is used unchecked, so it must
        // lie within that group's list.
        intent.putExtra("imageurl", adapter.productGroups.get(groupSeleted).get(childIndex).getPimg());
        intent.putExtra("productname", adapter.productGroups.get(groupSeleted).get(childIndex).getPname());
        // getSku() must not be null for any product that can be clicked.
        intent.putExtra("barcode", adapter.productGroups.get(groupSeleted).get(childIndex).getSku().getBarcode());
        intent.putExtra("productprice", adapter.productGroups.get(groupSeleted).get(childIndex).getPprice());
        intent.putExtra("shopname", adapter.productGroups.get(groupSeleted).get(childIndex).getShopname());
        // No new-task flag is added, so the adapter's context is expected to be an Activity.
        adapter.context.startActivity(intent);
    }
}
