package com.fenratix.delivery.fragment;

import android.view.View;

/**
 * A tap on the tip above the on-sale goods closes it.
 */
class TipClickListener implements View.OnClickListener {
    final GoodsOnSaleFragment fragment;

    TipClickListener(GoodsOnSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipText.setVisibility(View.GONE);
    }
}
