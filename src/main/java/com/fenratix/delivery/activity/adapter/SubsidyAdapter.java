/*
 * Lists subsidy records as adapter_huokuan_butie_item rows showing the order number, the subsidy
 * amount and the date. It reads each record's orderid, sysmoney and creationDate fields directly.
 * Views are cached in a SubsidyViewHolder tag, and addSubsidies appends to the list given at
 * construction.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.GoodsMoney;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

public class SubsidyAdapter extends BaseAdapter {
	private List<GoodsMoney.GoodMoney> subsidies;
	private Context context;

	public SubsidyAdapter(Context context,
			List<GoodsMoney.GoodMoney> subsidies) {
		this.context = context;
		this.subsidies = subsidies;
	}

	/**
	 * The caller's list grows in place, so notifyDataSetChanged is needed afterwards.
	 */
	public void addSubsidies(List<GoodsMoney.GoodMoney> list) {
		this.subsidies.addAll(list);
	}

	@Override
	public int getCount() {
		return this.subsidies.size();
	}

	@Override
	public Object getItem(int position) {
		return this.subsidies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read once up front and reused for all three fields.
		GoodsMoney.GoodMoney subsidy = this.subsidies.get(position);
		SubsidyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_huokuan_butie_item, null);
			holder = new SubsidyViewHolder(this);
			holder.orderId = (TextView) convertView
					.findViewById(R.id.order_viewid);
			holder.amount = (TextView) convertView.findViewById(R.id.butei_je);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (SubsidyViewHolder) convertView.getTag();
		}

		// Each label is a fixed prefix plus the field. The amount goes through PriceFormatter with
		// a 元 suffix, and the date goes through DateUtils2.formatDate.
		holder.orderId.setText("单号:  " + subsidy.orderid + "");
		holder.amount.setText("补贴金额:  "
				+ PriceFormatter.formatPrice(subsidy.sysmoney)+"元");
		holder.time.setText(DateUtils2.formatDate(subsidy.creationDate));
		return convertView;
	}

}
