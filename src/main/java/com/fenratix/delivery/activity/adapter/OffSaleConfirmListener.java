/*
 * Positive-button handler of the adapter's stock warning dialog. It sends the take-off-shelf
 * request for the product at its stored position, reading pid, count and price from the adapter's
 * list, and then closes the dialog.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.DialogInterface;

class OffSaleConfirmListener implements DialogInterface.OnClickListener {
    final ProductAdapter adapter;
    final int position;

    OffSaleConfirmListener(ProductAdapter productAdapter, int position) {
        this.adapter = productAdapter;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.adapter.takeOffShelf(this.adapter.products.get(this.position).getPid(), this.adapter.products.get(this.position).getCount(), this.adapter.products.get(this.position).getPprice(), this.position);
        dialog.dismiss();
    }
}
