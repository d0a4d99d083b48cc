/*
 * Handles taps on a product row's shelf button, bound to one list position. Taps on padding cells
 * are ignored. For real items, it reloads the adapter's limitCount and totalCount from preferences
 * and then branches on sale state. An on-sale item ("0") is refused if its isset flag is "1",
 * triggers the stock warning when the total equals the limit, and is otherwise taken off sale at
 * once. An off-sale item ("1") with a count of "0" opens the detail screen instead; otherwise it
 * is put on sale.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;

class ProductClickListener implements View.OnClickListener {
	final ProductAdapter adapter;
	final int position;

	ProductClickListener(ProductAdapter productAdapter, int position) {
		this.adapter = productAdapter;
		this.position = position;
	}

	public void onClick(View view) {
		// Padding cells from getCount have no product, so taps on them do nothing.
		if (this.position < this.adapter.products.size()) {
			// Reading on every tap means the callbacks compute the new total from the latest
			// stored values.
			this.adapter.limitCount = (Integer) PreferenceUtils.getPreference(this.adapter.context, "limitcount", Integer.valueOf(0));
			this.adapter.totalCount = (Integer) PreferenceUtils.getPreference(this.adapter.context, "totalcount", Integer.valueOf(0));
			if (this.adapter.products.get(this.position).getSalestate().equals("0")) {
				if ("1".equals(this.adapter.products.get(this.position).getIsset())) {
					ToastUtils.show("参与活动的商品不可下架");
				} else if (this.adapter.totalCount.intValue() - this.adapter.limitCount.intValue() == 0) {// 下架警告
					this.adapter.showStockWarning(this.position, this.adapter.totalCount.toString());
				} else {
					this.adapter.takeOffShelf(this.adapter.products.get(this.position).getPid(), this.adapter.products.get(this.position).getCount(), this.adapter.products.get(this.position).getPprice(), this.position);
				}
			} else if (this.adapter.products.get(this.position).getSalestate().equals("1")) {

				if (this.adapter.products.get(this.position).getCount().equals("0")) {
					Intent intent;

					// The search screen remembers which page this row is on, with 12 per page; for
					// example, position 13 gives page 2.
					if (this.adapter.context instanceof SearchGoodsActivity) {
						((SearchGoodsActivity) this.adapter.context).setPage((this.position / 12) + 1);
					}

					NewOps.Product item_product = this.adapter.products.get(this.position);

					intent = new Intent(this.adapter.context, GooddetailActivity.class);
					Bundle bundle = new Bundle();
					// The product is handed to the detail screen as a Serializable extra under the
					// key "product".
					bundle.putSerializable("product", item_product);
					intent.putExtras(bundle);
					this.adapter.context.startActivity(intent);
				} else {

					// 上架

					this.adapter.putOnShelf(
							this.adapter.products.get(this.position).getPid(),
							this.adapter.products.get(this.position).getPprice(),
							this.adapter.products.get(this.position).getCount(),
							this.adapter.products.get(this.position).getSku(),
							this.position);
				}
			}
		}
	}
}
