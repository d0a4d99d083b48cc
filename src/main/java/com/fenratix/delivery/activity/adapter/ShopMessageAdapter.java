/*
 * Lists message titles and their creation-date strings from a list held by reference. Rows reuse a
 * ShopMessageViewHolder stored as the view tag. Each bind installs a fresh MessageClickListener
 * carrying the adapter and the row's position, replacing the listener left by the row's previous
 * use.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.XiaoXI;

import java.util.List;

/**
 * 消息--消息条目，适配器
 */
public class ShopMessageAdapter extends BaseAdapter {

    Context context;
    List<XiaoXI.XiaoXiTemp> messages;

    public ShopMessageAdapter(Context context, List<XiaoXI.XiaoXiTemp> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is read directly.
        return messages.size();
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

        ShopMessageViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_xiaoxi, null);
            holder = new ShopMessageViewHolder(this);

            holder.titleText = (TextView) convertView.findViewById(R.id.messgae_xiaoxi);
            holder.timeText = (TextView) convertView.findViewById(R.id.messgae_time);
            convertView.setTag(holder);
        } else {
            holder = (ShopMessageViewHolder) convertView.getTag();
        }

        // creationdate is shown exactly as stored, with no date formatting.
        holder.titleText.setText(messages.get(position).title);
        holder.timeText.setText(messages.get(position).creationdate);
        // A new listener per bind keeps the position current; otherwise a recycled row would act
        // on the position it was first built for.
        convertView.setOnClickListener(new MessageClickListener(this, position));

        return convertView;
    }

}
