/*
 * Plain set of package-private view fields for one product cell, filled by the code that builds
 * the holder; only the owning GoodsProductAdapter is fixed at construction.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one product cell's views. It is stored as the cell's tag, and blank padding cells have
 * none.
 */
class GoodsProductViewHolder {
    TextView nameView;
    TextView priceView;
    private final GoodsProductAdapter owner;
    ImageView image;
    TextView stockView;
    Button buyButton;

    GoodsProductViewHolder(GoodsProductAdapter owner) {
        this.owner = owner;
    }
}
