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
public class MessageAdapter2 extends BaseAdapter {

    Context context;
    List<XiaoXI.XiaoXiTemp> messages;

    public MessageAdapter2(Context context, List<XiaoXI.XiaoXiTemp> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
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

        MessageViewHolder2 holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_xiaoxi, null);
            holder = new MessageViewHolder2(this);

            holder.titleText = (TextView) convertView.findViewById(R.id.messgae_xiaoxi);
            holder.timeText = (TextView) convertView.findViewById(R.id.messgae_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder2) convertView.getTag();
        }

        holder.titleText.setText(messages.get(position).title);
        holder.timeText.setText(messages.get(position).creationdate);
        convertView.setOnClickListener(new MessageClickListener(this, position));

        return convertView;
    }

}
