/*
 * Click handler for a product cell's shelf button. It first reloads limitcount and totalcount from
 * preferences into the adapter. For an on-sale product (salestate "0") it refuses when isset is
 * "1", shows the warning dialog when the total equals the limit, and otherwise sends the off-shelf
 * request at once. A product with salestate "1" is left unchanged.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;

class ShelfToggleListener implements View.OnClickListener {
    final int position;
    private final GoodsProductAdapter owner;

    ShelfToggleListener(GoodsProductAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (position < owner.products.size()) {

            // Both counts are read as Integer with a default of 0. They are kept on the adapter so
            // that OffShelfCallback can later store totalCount minus one.
            owner.limitCount = (Integer) PreferenceUtils.getPreference(owner.context, "limitcount", 0);
            owner.totalCount = (Integer) PreferenceUtils.getPreference(owner.context, "totalcount", 0);
            if (owner.products.get(position).getSalestate().equals("0")) {

                if("1".equals(owner.products.get(position).getIsset())){
                    ToastUtils.show("参与活动的商品不可下架");
                }else {
                    //如果商品总数跟限制数量相等，就提示
                    if (owner.totalCount != null && owner.totalCount.equals(owner.limitCount)) {
                        // Example: limit 5 and total 5 open the dialog with "5", while total 6
                        // sends the request directly.
                        owner.showOffShelfDialog(position, owner.totalCount.toString());
                    } else {
                        owner.offShelf(owner.products.get(position).getPid(), owner.products.get(position).getCount(), owner.products.get(position).getPprice(), position);
                    }
                }
            } else if (owner.products.get(position).getSalestate().equals("1")) {

            }
        }
    }


}
