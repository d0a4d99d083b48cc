/*
 * Lists tags by name for reordering, each row showing the name beside a sort image. removeItem and
 * insertItem change the shared tags list by index and redraw at once; an index outside the list
 * throws from the List call.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.GetTag;

import java.util.List;

/**
 *订单--标签排序，适配器
 */
public class TagSortAdapter extends BaseAdapter {
    private Context context;
    public List<GetTag.TagTemp> tags;

    public TagSortAdapter(Context context, List<GetTag.TagTemp> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * 删除某一项
     * @param position
     */
    public void removeItem(int position) {
        tags.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * 添加新项
     * @param tagTemp
     * @param position
     */
    public void insertItem(GetTag.TagTemp tagTemp, int position) {
        // position may equal the list size, which appends the tag at the end.
        tags.add(position, tagTemp);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetTag.TagTemp tag = tags.get(position);
        TagSortViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tag_paixu_ll, null);
            // The holder is built only for a new row; a recycled row reads it back from the view
            // tag.
            holder = new TagSortViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.tagname_tv);
            holder.sortImage = (ImageView) convertView.findViewById(R.id.paixu_iv);//排序图片
            convertView.setTag(holder);
        } else {
            holder = (TagSortViewHolder) convertView.getTag();
        }
        // Only the name is rebound; the sort image keeps whatever the layout gives it.
        holder.nameText.setText(tag.lablename);

        return convertView;
    }

}
