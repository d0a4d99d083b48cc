/*
 * Shows invite records as rows of time, detail and deposit amount. Recycled row views are reused
 * through a view holder kept in each view's tag. The record list is held by reference and grows
 * through addRecords.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Yaoqingdelivery;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

/**
 * 邀请记录列表适配器，显示押金金额
 */
public class InviteDepositAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the same list object the caller passed in, so changes made on either side show up in
     * both.
     */
    private List<Yaoqingdelivery.YaoqingdeliveryTemp> records;

    public InviteDepositAdapter(Context context, List<Yaoqingdelivery.YaoqingdeliveryTemp> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the list view refreshes only after the
     * caller notifies it.
     */
    public void addRecords(List<Yaoqingdelivery.YaoqingdeliveryTemp> addRecords) {
        records.addAll(addRecords);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Yaoqingdelivery.YaoqingdeliveryTemp record = records.get(position);
        InviteDepositViewHolder holder;
        // The row is inflated and its three text views looked up only for a new row; a recycled
        // row brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_yaoqingdelivery_item, null); // 设置布局
            holder = new InviteDepositViewHolder(this);
            holder.timeText = (TextView) convertView.findViewById(R.id.yaoqingdelivery_time); // 记录时间
            holder.detailText = (TextView) convertView.findViewById(R.id.detail_tv); // 记录详情
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv); // 记录钱数
            convertView.setTag(holder);
        } else {
            holder = (InviteDepositViewHolder) convertView.getTag();
        }

        // 设置数据
        holder.timeText.setText(DateUtils2.formatDate(Long.parseLong(record.creationDate))); // 设置时间
        // The detail gets a trailing colon, so "X" shows as "X:". The time set just before parses
        // creationDate as a long, which throws NumberFormatException on a non-numeric string.
        holder.detailText.setText(record.detail + ":"); // 设置详情
        // The deposit is formatted by PriceFormatter and suffixed with 元.
        holder.moneyText.setText(PriceFormatter.formatPrice(record.deposit) + "元"); // 设置钱数
        return convertView;
    }
}
