/*
 * Binds review entries to look_comment_item rows, showing each reviewer's name and text. Views are
 * looked up once per new row and reused through a CommentViewHolder tag. addComments appends more
 * reviews to the list given at construction.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.CommentList;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentList.Result.ReviewVO> comments;
	private Context context;

	public CommentAdapter(Context context,
			List<CommentList.Result.ReviewVO> comments) {
		this.context = context;
		this.comments = comments;
	}

	/**
	 * Changes the caller's list in place and does not refresh the view; call notifyDataSetChanged
	 * afterwards.
	 */
	public void addComments(List<CommentList.Result.ReviewVO> list) {
		this.comments.addAll(list);
	}

	@Override
	public int getCount() {
		return this.comments.size();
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
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.look_comment_item, null);
			holder = new CommentViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.commentName);
			holder.detail = (TextView) convertView
					.findViewById(R.id.commentDetail);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Both fields are set on every call, so a recycled row never shows text from an earlier
		// review.
		holder.detail.setText(this.comments.get(position).getDetail());
		holder.name.setText(this.comments.get(position).getName());

		return convertView;
	}

}
