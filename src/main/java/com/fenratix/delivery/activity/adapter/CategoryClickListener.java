/*
 * Opens CategoryThreeGoodsActivity for one category row's button, passing the category id and
 * name. It also passes the shop id and shop name, which are read from the owning GoodsTagAdapter
 * at click time rather than captured at construction.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.CategoryThreeGoodsActivity;
import com.fenratix.delivery.model.NewOps.Tag;

class CategoryClickListener implements View.OnClickListener {
    private final Tag tag;
    private final GoodsTagAdapter owner;

    CategoryClickListener(GoodsTagAdapter owner, Tag tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, CategoryThreeGoodsActivity.class);
        intent.putExtra("categoryid", tag.getCategoryid());
        intent.putExtra("categoryname", tag.getCategoryname());
        intent.putExtra("shopid", owner.shopId);
        intent.putExtra("shopnamenew", owner.shopName);
        owner.context.startActivity(intent);
    }
}
