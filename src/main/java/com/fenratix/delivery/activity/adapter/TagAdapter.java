/*
 * Shows order tags as list rows, each with a name, a menu icon and an expandable action panel for
 * hiding, renaming and deleting. Each bind attaches four listeners that share this adapter's tags
 * list and selectedPosition: the menu toggle opens and closes panels, while the hide and delete
 * actions go to DeliveryApi through TagFlagCallback or TagDeleteCallback, which change the list or
 * a tag's flag and call notifyDataSetChanged on success. Rename opens a separate screen.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.GetTag;

import java.util.List;

/**
 * 订单--标签，适配器
 */
public class TagAdapter extends BaseAdapter {
    /**
     * Index of the row whose menu was last tapped, set by TagToggleListener; -1 matches no row, so
     * the first tap always takes the reset-and-open branch.
     */
    public int selectedPosition = -1;
    Context context;
    public List<GetTag.TagTemp> tags;

    public TagAdapter(Context context, List<GetTag.TagTemp> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**删除某个标签
     * @param lableId
     * @param position
     */
    public void deleteTag(String lableId, int position) {
        // Only sends the request; the row leaves the list in TagDeleteCallback once the server
        // reports success, so a failed call keeps the tag on screen.
        DeliveryApi.getInstance().removeTag(lableId, new TagDeleteCallback(this, position));
    }

    /**显示或者隐藏某个标签
     * @param tagid
     * @param flag
     * @param tagTemp
     */
    public void updateTagFlag(String tagid, String flag, GetTag.TagTemp tagTemp) {
        // The new flag is written to tagTemp only after a successful response, in TagFlagCallback.
        DeliveryApi.getInstance().hideTag(tagid, flag, new TagFlagCallback(this, tagTemp, flag));

    }

    /**将已经显示的标签设置为隐藏
     * @param tagList
     */
    public void resetShowState(List<GetTag.TagTemp> tagList) {
        // Sets isshow to 0 on every tag, closing all action panels; it changes data only and
        // leaves the redraw to the caller.
        if (tagList != null && tagList.size() > 0) {
            for (GetTag.TagTemp tag : tagList) {
                tag.isshow = 0;
            }
        }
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

        final GetTag.TagTemp tag = tags.get(position);
        TagViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tag_ll, null);
            holder = new TagViewHolder(this);

            holder.tagNameText = (TextView) convertView.findViewById(R.id.tagname_tv);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.mune_iv);//菜单图片
            holder.showLayout = (LinearLayout) convertView.findViewById(R.id.ishow_ll);
            holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.gone_tag_ll);//隐藏显示按钮
            holder.hideImage = (ImageView) convertView.findViewById(R.id.gone_tag_iv);
            holder.hideText = (TextView) convertView.findViewById(R.id.gone_tag_tv);
            holder.renameLayout = (LinearLayout) convertView.findViewById(R.id.rename_tag_ll);//重命名
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.del_tag_ll);//删除按钮
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.del_tag_iv);
            holder.deleteText = (TextView) convertView.findViewById(R.id.del_tag_tv);

            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // isshow 0 collapses the action panel and any other value expands it.
        if (tag.isshow == 0) {
            holder.showLayout.setVisibility(View.GONE);
        } else {
            holder.showLayout.setVisibility(View.VISIBLE);
        }

        // Tags with isdefault "1" show all three actions; other tags keep the hide and rename
        // slots INVISIBLE rather than GONE, so those slots still take up their space, and their
        // delete image follows the tag's flag.
        if ("1".equals(tag.isdefault)) {
            holder.hideLayout.setVisibility(View.VISIBLE);
            holder.renameLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteText.setText(""); //这里是默认标签
            holder.deleteImage.setImageResource(R.drawable.icon_delete1);
        } else {
            holder.hideLayout.setVisibility(View.INVISIBLE);
            holder.renameLayout.setVisibility(View.INVISIBLE);
           holder.deleteLayout.setVisibility(View.VISIBLE);
                if ("0".equals(tag.flag)) {
                    holder.deleteText.setText("");
                    holder.deleteImage.setImageResource(R.drawable.icon_yincang);
                } else {
                    holder.deleteText.setText("");
                    holder.deleteImage.setImageResource(R.drawable.icon_xianshi);
                }
        }

        // flag "0" and any other value give the hide button different images.
        if ("0".equals(tag.flag)) {
            holder.tagNameText.setTextColor(Color.parseColor(""));
            holder.hideText.setText("");
            holder.hideImage.setImageResource(R.drawable.icon_yincang);
        } else {
            holder.tagNameText.setTextColor(Color.parseColor(""));
            holder.hideText.setText("");
            holder.hideImage.setImageResource(R.drawable.icon_xianshi);
        }
        holder.tagNameText.setText(tag.lablename);

        //设置点击事件
        holder.menuImage.setOnClickListener(new TagToggleListener(this, position, tag));
        // Listeners are created on every bind so each captures the current tag and position; a
        // recycled row would otherwise act on the tag it showed before.
        holder.hideLayout.setOnClickListener(new TagEditListener(this,tag));
        holder.deleteLayout.setOnClickListener(new TagDeleteListener(this, tag, position));
        holder.renameLayout.setOnClickListener(new TagRenameListener(this,tag));

        return convertView;
    }

}
