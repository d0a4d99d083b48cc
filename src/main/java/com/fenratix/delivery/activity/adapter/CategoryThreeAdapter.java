/*
 * Feeds a list of third-level categories to a list, one row each. Every row shows the category
 * name, a grid of its products and a button that opens CategoryThreeGoodsActivity for the full
 * category. Rows are recycled, so each bind resets the button visibility and replaces the grid
 * adapter and both click listeners with ones bound to the current item. A product tap opens
 * GooddetailActivity with that product.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.CategoryThreeGoodsActivity;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.Categorytwoproducts.Twoproduct;
import com.fenratix.delivery.util.PreferenceUtils;

import java.util.List;

/**
 * One row per third-level category of a second-level one, each with a grid of its goods, like
 * GoodsTagAdapter does for tags.
 */
public class CategoryThreeAdapter extends BaseAdapter {
    Context context;
    /**
     * Passed on to the full category screen as the "shopid" extra.
     */
    String shopId;
    /**
     * Public and held by reference, so callers can change the rows; changes show after
     * notifyDataSetChanged.
     */
    public List<Twoproduct> items;

    public CategoryThreeAdapter(Context context, List<Twoproduct> items, String shopId) {
        this.context = context;
        this.items = items;
        this.shopId = shopId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below capture this row's category, not whatever the
        // recycled view showed before.
        final Twoproduct item = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_one_goods_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tagname_tv)).setText(item.getCategoryname());
        View moreButton = convertView.findViewById(R.id.codetext);
        // As in GoodsTagAdapter, the category button appears only with six or more products.
        moreButton.setVisibility(item.getProductlist().size() < 6 ? View.GONE : View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryThreeGoodsActivity.class);
                intent.putExtra("categoryid", item.getCategoryid());
                intent.putExtra("categoryname", item.getCategoryname());
                intent.putExtra("shopid", shopId);
                // The shop name is read from the "shopName" preference at click time and is empty
                // if unset.
                intent.putExtra("shopnamenew", (String) PreferenceUtils.getPreference(context, "shopName", ""));
                context.startActivity(intent);
            }
        });
        MyGridView grid = (MyGridView) convertView.findViewById(R.id.product_gv);
        // A new product adapter is made on every bind because a recycled row may have shown
        // another category.
        grid.setAdapter(new GoodsProductAdapter(context, item.getProductlist()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Blank padding cells past the products are ignored.
                if (p < item.getProductlist().size()) {
                    Intent intent = new Intent(context, GooddetailActivity.class);
                    intent.putExtra("product", item.getProductlist().get(p));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
