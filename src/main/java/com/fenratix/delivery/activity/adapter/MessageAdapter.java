/*
 * Shows messages as item_message rows with a formatted date-time and the message text. New rows
 * are inflated once and their two TextViews are cached in a MessageViewHolder tag. Recycled rows
 * reuse those views and only get new text.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Message;
import com.fenratix.delivery.util.DateUtils2;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message> messages;
	private Context context;

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message, null);
			holder = new MessageViewHolder(this);
			holder.dateTime = (TextView) convertView
					.findViewById(R.id.messageDateTime);
			holder.content = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// getDateTime goes through Long.valueOf before DateUtils2.formatDateTime. Both fields are
		// rewritten on each call, so a recycled row drops the previous message.
		long time = Long.valueOf(this.messages.get(position).getDateTime());
		holder.dateTime.setText(DateUtils2.formatDateTime(time));
		holder.content.setText(this.messages.get(position).getContent());
		return convertView;
	}
}
