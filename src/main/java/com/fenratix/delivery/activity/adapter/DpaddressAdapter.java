/*
 * Supplies ListView rows for a list of shop address records, each showing the community full name
 * and a status label. Rows are recycled through a DpaddressViewHolder stored as the view tag, so
 * the layout is inflated and its views looked up only when no recycled view is passed in.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Cxjd.DpaddressMessage;

import java.util.List;

/**
 * 店铺地址列表，适配器
 */
public class DpaddressAdapter extends BaseAdapter {
    private List<DpaddressMessage> dpaddressMessages;
    private Context context;

    public DpaddressAdapter(Context context, List<DpaddressMessage> dpaddressMessages) {
        this.context = context;
        this.dpaddressMessages = dpaddressMessages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return dpaddressMessages == null ? 0 : dpaddressMessages.size();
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
        DpaddressMessage dpadd = dpaddressMessages.get(position);
        DpaddressViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cxjd_adapter, null);
            holder = new DpaddressViewHolder(this);

            holder.addressText = (TextView) convertView.findViewById(R.id.shop_address_tv);
            holder.stateText = (TextView) convertView.findViewById(R.id.shop_address_shzy);
            convertView.setTag(holder);
        } else {
            holder = (DpaddressViewHolder) convertView.getTag();
        }
        // Text is set on every bind, new or recycled, because a reused view still shows the
        // previous row's values.
        holder.addressText.setText(dpadd.communityfullname);

        // paymentflag is checked before examineflag: a record with paymentflag "0" takes the first
        // branch whatever its examineflag, and only otherwise does examineflag "0", "1" or any
        // other value pick the branch.
        if ("0".equals(dpadd.paymentflag)) {
            holder.stateText.setText("");
        } else if ("0".equals(dpadd.examineflag)) {
            holder.stateText.setText("");
        } else if ("1".equals(dpadd.examineflag)) {
            holder.stateText.setText("");
        } else {
            holder.stateText.setText("");
        }


        return convertView;
    }
}
