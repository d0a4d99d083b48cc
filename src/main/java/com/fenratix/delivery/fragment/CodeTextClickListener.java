/*
 * Click listener holding the on-sale goods fragment; any click calls its showCategoryMenu, and the
 * clicked view is ignored.
 */
package com.fenratix.delivery.fragment;

import android.view.View;

/**
 * Opens the category menu of the on-sale goods page.
 */
class CodeTextClickListener implements View.OnClickListener {
    final GoodsOnSaleFragment fragment;

    CodeTextClickListener(GoodsOnSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCategoryMenu();
    }
}
