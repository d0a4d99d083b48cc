/*
 * A plain holder with no logic: the code that inflates a comment row fills these fields once, and
 * later binds of that row read them from the tag instead of searching the view tree again.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one comment row, stored as the row tag. The adapter lights the five star views by their
 * position.
 */
class StoreCommentHolder {
    public TextView nameView;
    public TextView detailView;
    public ImageView starView1;
    public ImageView starView2;
    public ImageView starView3;
    public ImageView starView4;
    public ImageView starView5;
    public TextView dateView;
    public View footView;
    public LinearLayout footLayout;
}
