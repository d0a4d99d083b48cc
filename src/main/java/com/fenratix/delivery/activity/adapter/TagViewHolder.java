/*
 * Fields for the row's name, hide and delete texts, its menu, hide and delete icons, and four
 * layouts, plus the owning adapter, which is set once in the constructor.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one TagAdapter row.
 */
class TagViewHolder {
    TextView tagNameText, hideText, deleteText;
    ImageView menuImage, hideImage, deleteImage;
    LinearLayout showLayout, hideLayout, renameLayout, deleteLayout;
    final TagAdapter adapter;

    TagViewHolder(TagAdapter adapter) {
        this.adapter = adapter;
    }
}
