/*
 * Lists product categories (tags) in pages of pageSize. Each row shows the category name, a grid
 * of its products through a fresh GoodsProductAdapter, and a button that opens the whole category.
 * Tags are appended with addTags, and removePage drops a page together with every page after it. A
 * row's position divided by pageSize, plus one, gives its page, which goes to the product adapter
 * and, on product taps, to GoodsActivity's listController.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.NewOps.Tag;

import java.util.List;

public class GoodsTagAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Default page size, always overwritten by the constructor's argument.
     */
    int pageSize = 10;

    Context context;
    String shopId;

    String shopName;
    public List<Tag> tags;

    public GoodsTagAdapter(Context context, List<Tag> tags, String shopId,
                           String shopName, int pageSize) {
        this.context = context;
        this.tags = tags;
        this.shopId = shopId;
        this.shopName = shopName;
        this.pageSize = pageSize;
    }

    public void removePage(int page) {
        // Example: with pageSize 10 and page 3 the index is 20. With 35 tags the loop removes at
        // index 20 fifteen times, leaving tags 0 to 19. With 20 tags or fewer, len is zero or
        // negative and nothing is removed.
        int index = pageSize * (page - 1);
        for (int i = 0, len = tags.size() - index; i < len; i++) {
            tags.remove(index);
        }
    }

    public void addTags(List<Tag> tags) {
        // The constructor kept the caller's list itself, so appending here grows that list too.
        this.tags.addAll(tags);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Tag tag = tags.get(position);
        GoodsTagViewHolder holder;
        if (convertView == null) {
            holder = new GoodsTagViewHolder(this);
            convertView = View.inflate(context, R.layout.adapter_one_goods_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tagname_tv);
            holder.productGrid = (MyGridView) convertView.findViewById(R.id.product_gv);
            holder.codeButton = (Button) convertView.findViewById(R.id.codetext);
            convertView.setTag(holder);
        } else {
            holder = (GoodsTagViewHolder) convertView.getTag();
        }
        // The open-category button appears only when the category has six or more products.
        if (tag.getProductlist().size() < 6) {
            holder.codeButton.setVisibility(View.GONE);
        } else {
            holder.codeButton.setVisibility(View.VISIBLE);
        }
        // The position is stored on the holder because ProductItemClickListener reads it at click
        // time to work out the page.
        holder.position = position;
        holder.codeButton.setOnClickListener(new CategoryClickListener(this, tag));
        holder.titleView.setText(tag.getCategoryname());
        Log.e("tagname_tv ", holder.titleView + " ");
        holder.productGrid.setOnItemClickListener(new ProductItemClickListener(this, tag, holder));

        // A new product adapter is built on every bind rather than reused from the recycled row.
        GoodsProductAdapter productAdapter = new GoodsProductAdapter(context, tag.getProductlist());
        holder.productGrid.setAdapter(productAdapter);
        if (context instanceof GoodsActivity) {
            // Example: with pageSize 10, row 23 is on page 23 / 10 + 1 = 3.
            productAdapter.setPage(holder.position / pageSize + 1);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
