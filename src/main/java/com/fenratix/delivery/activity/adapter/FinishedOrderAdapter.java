/*
 * Shows finished orders, one me_all_finish_order_item row each, with the order id, the creation
 * time and four money amounts. A FinishedOrderViewHolder tag saves the six view lookups on
 * recycled rows. addOrders appends further orders to the same list.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.MeAllFinishOrderList;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

public class FinishedOrderAdapter extends BaseAdapter {
	private List<MeAllFinishOrderList.MeAllFinishOrder> orders;
	private Context context;

	public FinishedOrderAdapter(Context context,
			List<MeAllFinishOrderList.MeAllFinishOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * Appends into the list given to the constructor, which must allow additions.
	 * notifyDataSetChanged is still needed to show the new rows.
	 */
	public void addOrders(List<MeAllFinishOrderList.MeAllFinishOrder> list) {
		this.orders.addAll(list);
	}

	@Override
	public int getCount() {
		return this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinishedOrderViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.me_all_finish_order_item, null);
			holder = new FinishedOrderViewHolder();
			// textView0 to textView5 hold, in order, the id, the creation time and the amounts
			// from getOrdermoney, getDeliverymoney, getSysmoney and getCountordermoney.
			holder.orderId = (TextView) convertView.findViewById(R.id.textView0);
			holder.createdTime = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.deliveryMoney = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.sysMoney = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.countOrderMoney = (TextView) convertView
					.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (FinishedOrderViewHolder) convertView.getTag();
		}

		holder.orderId.setText(this.orders.get(position).getOrderid());
		// The creation date is turned into a long with Long.valueOf and shown through
		// DateUtils2.formatDateTime.
		long time = Long.valueOf(this.orders.get(position).getCreationDate());
		holder.createdTime.setText(DateUtils2.formatDateTime(time));
		// Each amount is formatted by PriceFormatter and given the 元 suffix. All six fields are
		// rewritten on every call because the row may be recycled.
		holder.orderMoney.setText(PriceFormatter.formatPrice(this.orders.get(position)
				.getOrdermoney()) + "元");
		holder.deliveryMoney.setText(PriceFormatter.formatPrice(this.orders.get(position)
				.getDeliverymoney()) + "元");
		holder.sysMoney.setText(PriceFormatter.formatPrice(this.orders.get(position)
				.getSysmoney()) + "元");
		holder.countOrderMoney.setText(PriceFormatter.formatPrice(this.orders.get(position)
				.getCountordermoney()) + "元");

		return convertView;
	}

}
