/*
 * Builds a white three-column GridView in code and exposes the same object twice: as the grid an
 * adapter fills, and as the root view a page container shows.
 */
package com.fenratix.delivery.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

/**
 * The right-hand page of the category menu: a grid of second-level categories.
 */
public class CategoryPageHolder {
    public GridView subCategoryView;
    public View rootView;

    public CategoryPageHolder(Activity activity) {
        subCategoryView = new GridView(activity);
        subCategoryView.setNumColumns(3);
        subCategoryView.setBackgroundColor(Color.WHITE);
        // rootView and subCategoryView are one object, so styling either one changes both.
        rootView = subCategoryView;
    }
}
