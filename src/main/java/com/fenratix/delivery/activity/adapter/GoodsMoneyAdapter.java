/*
 * Binds a list of GoodMoney records to list rows, each showing the order id, the formatted order
 * money and the formatted creation time. A row is inflated only when no recycled view is offered.
 * Its TextViews are then kept in a GoodsMoneyViewHolder stored as the view's tag, so a reused row
 * only has its text rebound.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.GoodsMoney.GoodMoney;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

public class GoodsMoneyAdapter extends BaseAdapter {
	private List<GoodMoney> goods;
	private Context context;

	public GoodsMoneyAdapter(Context context, List<GoodMoney> goods) {
		this.context = context;
		this.goods = goods;
	}

	/**
	 * Appends into the same list object passed to the constructor, so the caller's list grows too.
	 * No notifyDataSetChanged is issued here, so visible rows refresh only when the caller
	 * triggers it.
	 */
	public void addGoods(List<GoodMoney> goods) {
		this.goods.addAll(goods);
	}

	@Override
	public int getCount() {

		return goods.size();
	}

	@Override
	public Object getItem(int position) {

		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsMoneyViewHolder holder;
		GoodMoney goodMoney = goods.get(position);

		// The three findViewById lookups run once per inflated row. Recycled rows read the holder
		// back from the tag instead.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_huokuan_butie_item, null);
			holder = new GoodsMoneyViewHolder(this);
			holder.orderIdView = (TextView) convertView
					.findViewById(R.id.order_viewid);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.butei_je);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_tv);

			convertView.setTag(holder);
		} else {
			holder = (GoodsMoneyViewHolder) convertView.getTag();
		}
		holder.orderIdView.setText("" + goodMoney.orderid + "");
		holder.amountView.setText(""
				+ PriceFormatter.formatPrice(goodMoney.ordermoney) + "");
		holder.timeView.setText(DateUtils2.formatDateTime(goodMoney.creationDate));

		return convertView;
	}

}
