/*
 * Turns a list of GoodMoney entries into rows showing order id, delivery money and creation time.
 * The list passed in is held by reference, so addItems appends to the caller's own list, and the
 * list view shows new rows only after notifyDataSetChanged. getView inflates a row only when none
 * is recycled, and it looks up its three text views on every bind because no holder is kept.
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

/**
 * 配送费: one row per order with its delivery money, like GoodsMoneyAdapter does for goods money.
 */
public class DeliveryMoneyAdapter extends BaseAdapter {
    private List<GoodMoney> items;
    private Context context;

    public DeliveryMoneyAdapter(Context context, List<GoodMoney> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends to the same list the constructor was given, without notifying the list view.
     */
    public void addItems(List<GoodMoney> items) {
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
        // The id is just the position, so the same entry gets a different id once rows are
        // inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodMoney item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_huokuan_butie_item, null);
        }
        ((TextView) convertView.findViewById(R.id.order_viewid)).setText("" + item.orderid);
        ((TextView) convertView.findViewById(R.id.butei_je)).setText(PriceFormatter.formatPrice(item.deliverymoney));
        ((TextView) convertView.findViewById(R.id.time_tv)).setText(DateUtils2.formatDateTime(item.creationDate));
        return convertView;
    }
}
