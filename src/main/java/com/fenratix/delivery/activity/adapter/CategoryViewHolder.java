/*
 * Caches the name, image and root layout of one category row, and keeps the CategoryAdapter that
 * created it.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CategoryViewHolder {
	TextView name;
	ImageView image;
	LinearLayout root;
	final CategoryAdapter adapter;

	public CategoryViewHolder(CategoryAdapter adapter) {
		this.adapter = adapter;
	}
}
