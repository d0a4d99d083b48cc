/*
 * Positive-button handler of the off-shelf warning. It sends the off-shelf request for the product
 * at the stored position, reading its id, count and price from the adapter's list at click time,
 * and then closes the dialog.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.DialogInterface;

class OffShelfConfirmListener implements DialogInterface.OnClickListener {

    private final GoodsProductAdapter owner;
    private final int position;

    OffShelfConfirmListener(GoodsProductAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        owner.offShelf(owner.products.get(position).getPid(), owner.products
                .get(position).getCount(), owner.products.get(
                position).getPprice(), position);
        d.dismiss();
    }
}
