/*
 * Shows a list of strings as rows of the platform's simple_list_item_1 layout. A new row gets a
 * TitleHolder stored as its tag, so a recycled row skips findViewById and only has its text
 * replaced.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per title.
 */
class TitleAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> titles;

    TitleAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // titles must not be null here; every position below indexes it directly.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
            holder = new TitleHolder(this);
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a TitleHolder, because rows are only created in the
            // branch above.
            holder = (TitleHolder) convertView.getTag();
        }
        holder.titleView.setText(titles.get(position));
        return convertView;
    }
}
