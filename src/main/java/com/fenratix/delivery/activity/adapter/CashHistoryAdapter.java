/*
 * Shows cash withdrawal records in a ListView, one OrderIncomeDetail per row. getView inflates
 * cash_history_item only when no recycled row is offered, keeps its six TextViews in a
 * CashHistoryViewHolder tag, and then fills them from the record at that position. addCashRecords
 * appends further records to the same list.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.OrderIncomeDetail;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

public class CashHistoryAdapter extends BaseAdapter {
	private List<OrderIncomeDetail> cashRecords;
	private Context context;

	public CashHistoryAdapter(Context context,
			List<OrderIncomeDetail> cashRecords) {
		this.context = context;
		this.cashRecords = cashRecords;
	}

	/**
	 * Appends to the list passed to the constructor, so that list must allow additions. The caller
	 * must still call notifyDataSetChanged for the new rows to appear.
	 */
	public void addCashRecords(List<OrderIncomeDetail> list) {
		this.cashRecords.addAll(list);
	}

	@Override
	public int getCount() {
		return this.cashRecords.size();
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
		CashHistoryViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once. Recycled rows get the cached views back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.cash_history_item, null);
			holder = new CashHistoryViewHolder();
			holder.deposit = (TextView) convertView.findViewById(R.id.textView3);
			holder.date = (TextView) convertView.findViewById(R.id.textView1);
			holder.cashNum = (TextView) convertView.findViewById(R.id.cashNum);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.withdrawalType = (TextView) convertView.findViewById(R.id.cashWhcih);
			holder.fee = (TextView) convertView.findViewById(R.id.feeTextView);
			convertView.setTag(holder);
		} else {
			holder = (CashHistoryViewHolder) convertView.getTag();
		}

		// The deposit and fee amounts go through PriceFormatter with the 元 suffix appended. Every
		// field is written on every call, because a recycled row still shows the previous record's
		// text.
		long time = Long.valueOf(this.cashRecords.get(position)
				.getCreationDate());
		holder.date.setText(DateUtils2.formatDateTime(time));
		holder.deposit.setText(PriceFormatter.formatPrice(this.cashRecords.get(position)
				.getDeposit())
				+ "元");
		holder.detail.setText(this.cashRecords.get(position).getDetail());
		holder.cashNum.setText(this.cashRecords.get(position).getCashNum());
		holder.fee.setText(PriceFormatter.formatPrice(this.cashRecords.get(position)
				.getShouxumoney())
				+ "元");
		// Withdrawal type "0" and "1" each map to a fixed label. Any other value, null included,
		// clears the text so that a recycled row does not keep the previous record's label.
		if("0".equals(this.cashRecords.get(position)
				.getWithdrawaltype())){
			holder.withdrawalType.setText("银行卡提现");
		}else if("1".equals(this.cashRecords.get(position)
				.getWithdrawaltype())){
			holder.withdrawalType.setText("微信提现");
		}else{
			holder.withdrawalType.setText("");
		}
		
		return convertView;
	}

}
