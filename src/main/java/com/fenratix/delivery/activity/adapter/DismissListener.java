/*
 * Negative-button handler of the off-shelf warning dialog: it only closes the dialog and leaves
 * the product as it was.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    private final GoodsProductAdapter owner;

    DismissListener(GoodsProductAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();// 取消点击事件
    }
}
