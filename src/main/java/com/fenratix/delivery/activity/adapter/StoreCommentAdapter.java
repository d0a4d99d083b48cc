/*
 * Binds store comments to rows of name, date, optional text and five star views, reusing a
 * StoreCommentHolder kept as the row tag. The comment list is held by reference, and addComments
 * appends to it in place. Each bind resets every star, text and footer state it touches before
 * setting it, so recycled rows carry nothing over. The hideEmptyFooter flag, on by default and
 * changed through setHideEmptyFooter, decides whether a comment without text also loses its footer
 * views.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.StoreCommentList;

import java.util.List;

/**
 * Lists store comments with name, date, text and a star rating shown on five star views.
 */
public class StoreCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read on every getCount and getView, so it must not be null.
     */
    private List<StoreCommentList.Result.StoreComment> comments;

    /**
     * 隐藏空白的评价内容布局
     */
    private boolean hideEmptyFooter = true;

    public StoreCommentAdapter(Context context, List<StoreCommentList.Result.StoreComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Appends in place to the list given to the constructor; call notifyDataSetChanged before the
     * new rows show.
     */
    public void addComments(List<StoreCommentList.Result.StoreComment> comments) {
        this.comments.addAll(comments);
    }

    /**
     * Affects rows bound afterwards; rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setHideEmptyFooter(boolean hide) {
        this.hideEmptyFooter = hide;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StoreCommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_comment_item, null);
            holder = new StoreCommentHolder();
            holder.footView = convertView.findViewById(R.id.footView);
            holder.footLayout = (LinearLayout)convertView.findViewById(R.id.footLinearLayout1);
            holder.nameView = (TextView)convertView.findViewById(R.id.commentName);
            holder.detailView = (TextView)convertView.findViewById(R.id.commentDetail);
            holder.dateView = (TextView)convertView.findViewById(R.id.commentDate);
            holder.starView1 = (ImageView)convertView.findViewById(R.id.commentImageView1);
            holder.starView2 = (ImageView)convertView.findViewById(R.id.commentImageView2);
            holder.starView3 = (ImageView)convertView.findViewById(R.id.commentImageView3);
            holder.starView4 = (ImageView)convertView.findViewById(R.id.commentImageView4);
            holder.starView5 = (ImageView)convertView.findViewById(R.id.commentImageView5);
            convertView.setTag(holder);
        } else {
            holder = (StoreCommentHolder)convertView.getTag();
        }

        String detail = comments.get(position).getDiscuss();
        // Set even when empty, so a hidden text view never keeps the previous comment's text.
        holder.detailView.setText(detail);
        // TextUtils.isEmpty covers null as well as "", so a comment without text hides its text
        // view.
        if (TextUtils.isEmpty(comments.get(position).getDiscuss())) {
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(comments.get(position).getName());
        holder.dateView.setText(comments.get(position).getTime());
        // The star count must be an integer string; anything else throws NumberFormatException.
        int stars = Integer.parseInt(comments.get(position).getStars());
        // Lights stars 1 up to the count. Each s matches only the view name ending in that digit,
        // so counts above 5 light all five and 0 or less light none.
        // A recycled row starts again from five unlit stars.
        for (View star : new View[]{holder.starView1, holder.starView2, holder.starView3, holder.starView4, holder.starView5}) {
            // setBackgroundColor replaces any selected drawable set by an earlier bind, so every
            // star starts from the same flat unlit fill.
            star.setBackgroundColor(0xFFDDDDDD);
        }
        // Worked case: stars "3" runs s = 1, 2 and 3, each matching one view name, so the first
        // three light up and the last two stay unlit. For stars "7", s = 6 and 7 match nothing, so
        // all five stay lit.
        for (int s = 1; s <= stars; s ++) {
            String sn = ""+s;
            if("commentImageView1".endsWith(sn)){
                holder.starView1.setBackgroundResource(R.drawable.icon_xingxing_selected);
            }
            if("commentImageView2".endsWith(sn)){
                holder.starView2.setBackgroundResource(R.drawable.icon_xingxing_selected);
            }
            if("commentImageView3".endsWith(sn)){
                holder.starView3.setBackgroundResource(R.drawable.icon_xingxing_selected);
            }
            if("commentImageView4".endsWith(sn)){
                holder.starView4.setBackgroundResource(R.drawable.icon_xingxing_selected);
            }
            if("commentImageView5".endsWith(sn)){
                holder.starView5.setBackgroundResource(R.drawable.icon_xingxing_selected);
            }
        }

        // The footer is hidden only when hiding is enabled (the default) and the comment has no
        // text. Otherwise both footer views are shown.
        if (hideEmptyFooter && TextUtils.isEmpty(comments.get(position).getDiscuss())) {
            // Both footer views are hidden or shown together, and GONE removes them from layout
            // rather than leaving blank space.
            holder.footView.setVisibility(View.GONE);
            holder.footLayout.setVisibility(View.GONE);
        } else {
            holder.footView.setVisibility(View.VISIBLE);
            holder.footLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
