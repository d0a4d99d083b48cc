/*
 * Binds store order summaries to list rows: order id, formatted goods total, consignee, status
 * description and time. Each bind gives the row a fresh StoreOrderClickListener holding that row's
 * order, which opens the order detail screen. Rows are recycled through a StoreOrderViewHolder
 * kept as the view tag.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.StoreOrder;
import com.fenratix.delivery.util.PriceFormatter;

import java.util.List;

public class StoreOrderAdapter extends BaseAdapter {

    Context context;
    List<StoreOrder.OrderTemp> orders;

    public StoreOrderAdapter(Context context, List<StoreOrder.OrderTemp> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Appends in place, so the list given to the constructor must be non-null and mutable; it does
     * not call notifyDataSetChanged, so the caller must refresh the view afterwards.
     */
    public void addOrders(List<StoreOrder.OrderTemp> orders) {
        this.orders.addAll(orders);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StoreOrder.OrderTemp order = orders.get(position);

        StoreOrderViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grouparray_children, null);
            holder = new StoreOrderViewHolder(this);

            holder.orderIdText = (TextView) convertView.findViewById(R.id.orderview_tv);
            holder.amountText = (TextView) convertView.findViewById(R.id.money_spje_tv);
            holder.consigneeText = (TextView) convertView.findViewById(R.id.product_shr);
            holder.statusText = (TextView) convertView.findViewById(R.id.ps_status_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.child_time);
            convertView.setTag(holder);
        } else {
            holder = (StoreOrderViewHolder) convertView.getTag();
        }

        holder.orderIdText.setText(order.orderidview + "");
        // goodTotal passes through PriceFormatter before it is shown.
        holder.amountText.setText(PriceFormatter.formatPrice(order.goodTotal) + "");
        holder.statusText.setText(order.statedesc);
        holder.consigneeText.setText(order.consigneeName + "");
        holder.timeText.setText(order.time);

        // The listener is replaced on every bind because a recycled row would otherwise still open
        // the order it showed before.
        convertView.setOnClickListener(new StoreOrderClickListener(this, order));

        return convertView;
    }

}
