/*
 * Fills the popup's second-level category list with one centred TextView per category. getView
 * creates and styles a view only when none is recycled, then on every call sets its text and a new
 * click listener. The click dismisses the popup and starts CategoryTwoGoodsActivity with the
 * category's id and name, plus the shop values held in CategoryPopupWindow's static fields.
 */
package com.fenratix.delivery.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.activity.CategoryTwoGoodsActivity;
import com.fenratix.delivery.customView.CategoryPopupWindow;
import com.fenratix.delivery.model.NewOps;

import java.util.List;

/**
 * The second-level categories of the category menu. A tap closes the menu and opens the goods of
 * that category, for the shop whose id and name the menu was opened with.
 */
public class SubCategoryAdapter extends BaseAdapter {
    final CategoryPopupWindow popup;
    final Activity activity;
    final List<NewOps.CategoryTwo> categories;

    public SubCategoryAdapter(CategoryPopupWindow popup, Activity activity, List<NewOps.CategoryTwo> categories, CategoryPopupWindow window) {
        this.popup = popup;
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty menu rather than failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewOps.CategoryTwo category = categories.get(position);
        TextView view = (TextView) convertView;
        // Gravity, padding and colour are set only on a new view; a recycled view keeps them, so
        // only text and listener change per bind.
        if (view == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 30, 0, 30);
            view.setTextColor(0xff333333);
        }
        view.setText(category.getCategoryname());
        // Set on every bind, not only at creation, so a recycled view opens the category of its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(activity, CategoryTwoGoodsActivity.class);
                // The static fields are read at tap time, so the extras carry whatever shop values
                // CategoryPopupWindow holds then.
                intent.putExtra("shopid", CategoryPopupWindow.titleText);
                intent.putExtra("categorytwoid", category.getCategoryid());
                intent.putExtra("categorytwoname", category.getCategoryname());
                intent.putExtra("shopnamenew", CategoryPopupWindow.subTitleText);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
