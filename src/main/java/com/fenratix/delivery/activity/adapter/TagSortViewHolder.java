/*
 * Caches the name text and sort image of one tag sort row so TagSortAdapter can rebind a recycled
 * row without new lookups.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TagSortViewHolder {
    TextView nameText;
    ImageView sortImage;
    final TagSortAdapter adapter;

    TagSortViewHolder(TagSortAdapter tagSortAdapter) {
        this.adapter = tagSortAdapter;
        this.nameText = null;
        this.sortImage = null;
    }
}
