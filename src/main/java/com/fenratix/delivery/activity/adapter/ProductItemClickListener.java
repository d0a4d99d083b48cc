/*
 * Opens GooddetailActivity for a product tapped in a category's grid, passing the Product as a
 * serializable extra. In GoodsActivity it first records the tapped row's page in listController.
 * That page is worked out from the holder's current position and the owner's pageSize.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.model.NewOps.Product;
import com.fenratix.delivery.model.NewOps.Tag;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    private final Tag tag;
    private final GoodsTagViewHolder holder;
    private final GoodsTagAdapter owner;

    ProductItemClickListener(GoodsTagAdapter owner, Tag tag, GoodsTagViewHolder holder) {
        this.owner = owner;
        this.tag = tag;
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The blank padding cells from GoodsProductAdapter sit at or past the product list's size,
        // so taps on them fail this test and do nothing.
        if (position <= tag.getProductlist().size() - 1) {
            if (owner.context instanceof GoodsActivity) {
                ((GoodsActivity) owner.context).listController.setCurrentPage(holder.position / owner.pageSize + 1);
            }
            Product product = tag.getProductlist().get(position);
            Intent intent = new Intent(owner.context, GooddetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            owner.context.startActivity(intent);
        }
    }
}
