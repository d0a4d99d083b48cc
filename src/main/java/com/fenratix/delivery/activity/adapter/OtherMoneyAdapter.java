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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OtherMoneyHolder holder;

        GoodsMoney.GoodMoney item = items.get(i);
        // A null view means a fresh row. The holder is stored as the tag so recycled rows skip
        // findViewById.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_huokuan_butie_item,null);
            holder = new OtherMoneyHolder(this);
            holder.orderText = (TextView)view.findViewById(R.id.order_viewid);
            holder.moneyText = (TextView)view.findViewById(R.id.butei_je);
            holder.timeText = (TextView)view.findViewById(R.id.time_tv);
            view.setTag(holder);
        } else {
            holder = (OtherMoneyHolder)view.getTag();
        }


        if (item.orderid == null){
            // 无单号时，第一行显示时间
            holder.orderText.setText(DateUtils2.formatDate(item.creationDate));
            holder.moneyText.setText(item.detail + ":  " + PriceFormatter.format(item.deposit)+"元");
            // Without an order number the date is already on the first line, so the separate time
            // line is hidden.
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.orderText.setText("单号:  " + item.orderid);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.moneyText.setText(item.detail + ":  " + PriceFormatter.format(item.deposit)+"元");
            holder.timeText.setText(DateUtils2.formatDate(item.creationDate));
        }
        return view;
    }
}
