/*
 * Click listener holding the on-sale goods fragment; a click starts GoodsCountZeroActivity.
 */
package com.fenratix.delivery.fragment;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.GoodsCountZeroActivity;

/**
 * The tip above the on-sale goods (shown when some goods have no stock left) opens those goods.
 */
class TipClickListener implements View.OnClickListener {
    final GoodsOnSaleFragment fragment;

    TipClickListener(GoodsOnSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the host activity and started through the fragment, so this
        // works only while the fragment is attached.
        fragment.startActivity(new Intent(fragment.getActivity(), GoodsCountZeroActivity.class));
    }
}
