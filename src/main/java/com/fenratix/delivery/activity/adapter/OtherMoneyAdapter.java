/*
 * Shows money entries, each with a detail label and a deposit amount, in rows of the
 * adapter_huokuan_butie_item layout, reusing an OtherMoneyHolder kept as the row tag. An entry
 * without an order id puts its creation date on the first line and hides the time line. An entry
 * with an id shows the order number first and the date below. Because the time line is hidden only
 * for some rows, every bind sets its visibility again, so a recycled row never keeps the wrong
 * state.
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

/**
 * 货款对账，补贴
 */
public class OtherMoneyAdapter extends BaseAdapter{

    /**
     * Read on every getCount and getView, so it must not be null.
     */
    private List<GoodsMoney.GoodMoney> items;

    private Context context;

    /**
     * The list is kept by reference, so addItems and any outside change to it both change what the
     * adapter shows.
     */
    public OtherMoneyAdapter(Context context, List<GoodsMoney.GoodMoney> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends in place; the list view picks up the new rows only after notifyDataSetChanged.
     */
    public void addItems(List<GoodsMoney.GoodMoney> items) {
        this.items.addAll(items);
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
        // The id is the position, not anything taken from the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherMoneyHolder holder;

        GoodsMoney.GoodMoney item = items.get(position);
        // A null view means a fresh row. The holder is stored as the tag so recycled rows skip
        // findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_huokuan_butie_item,null);
            holder = new OtherMoneyHolder(this);
            holder.orderText = (TextView)convertView.findViewById(R.id.order_viewid);
            holder.moneyText = (TextView)convertView.findViewById(R.id.butei_je);
            holder.timeText = (TextView)convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (OtherMoneyHolder)convertView.getTag();
        }


        // Only a null orderid selects this branch; an empty string still counts as an order number
        // and prints the label with nothing after it.
        if (item.orderid == null){
            // 无单号时，第一行显示时间
            holder.orderText.setText(DateUtils2.formatDate(item.creationDate));
            // Both branches write the same money text, detail then formatted deposit; only the
            // first and third lines differ.
            holder.moneyText.setText(item.detail + ":  " + PriceFormatter.formatPrice(item.deposit)+"元");
            // Without an order number the date is already on the first line, so the separate time
            // line is hidden.
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.orderText.setText("单号:  " + item.orderid);
            // Made visible again because this row may be recycled from an entry that hid it.
            holder.timeText.setVisibility(View.VISIBLE);
            holder.moneyText.setText(item.detail + ":  " + PriceFormatter.formatPrice(item.deposit)+"元");
            holder.timeText.setText(DateUtils2.formatDate(item.creationDate));
        }
        return convertView;
    }
}
