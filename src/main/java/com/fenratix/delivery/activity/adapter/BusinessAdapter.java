/*
 * Binds a list of Business.BusinessTemp records to list rows that show only each record's bcname
 * text. A new row is inflated from the item layout with a BusinessHolder kept in its tag. A
 * recycled row takes its holder back from the tag, so getView only has to reset the name text.
 * Item ids are simply the row positions. The list is held by reference, so the rows follow
 * whatever the caller's list holds when they are drawn.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Business;

import java.util.List;

public class BusinessAdapter extends BaseAdapter {

    private Context context;
    private List<Business.BusinessTemp> businesses;

    /**
     * 地点名称
     */
    public String[] placeNames = new String[] {
            "航天桥1", "航天桥2", "航天桥3",
            "航天桥4", "航天桥5", "航天桥6",
            "航天桥7", "航天桥8", "航天桥9",
            "航天桥10", "航天桥11", "航天桥12" };

    public BusinessAdapter(Context context, List<Business.BusinessTemp> businesses) {
        this.context = context;
        this.businesses = businesses;
    }

    @Override
    public int getCount() {
        return businesses.size();
    }

    @Override
    public Object getItem(int position) {
        return businesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered or an item is
        // inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Business.BusinessTemp b = businesses.get(position);
        BusinessHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shangquan_item, null);
            holder = new BusinessHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.sq_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (BusinessHolder)convertView.getTag();
        }

        holder.nameView.setText(b.bcname);

        return convertView;
    }
}
