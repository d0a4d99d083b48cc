/*
 * Package-private fields hold a tag row's title, code button, product grid and current position;
 * the owning GoodsTagAdapter is set once at construction and is final.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.customView.MyGridView;

/**
 * Caches a row's views. position is rewritten on every bind and read by the click listeners.
 */
class GoodsTagViewHolder {
    Button codeButton;
    int position;
    MyGridView productGrid;
    TextView titleView;
    private final GoodsTagAdapter owner;

    GoodsTagViewHolder(GoodsTagAdapter owner) {
        this.owner = owner;
    }
}
