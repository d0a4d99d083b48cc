/*
 * Lists categories as rows with a name and a remotely loaded image, and highlights the row at
 * selectedPosition. Rows are recycled through a CategoryViewHolder tag. Images go through the
 * shared Universal Image Loader instance with memory and disk caching and a placeholder while
 * loading.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.NewOps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Context context;
	List<NewOps.CategoryOne> categories;
	private DisplayImageOptions imageOptions;
	/**
	 * Index of the highlighted row, 0 at the start. Code that changes it must call
	 * notifyDataSetChanged for the rows to redraw with the new highlight.
	 */
	public int selectedPosition = 0;
	private int[] categoryImages = {R.drawable.image_xihu, R.drawable.image_1,
			R.drawable.image_shengxian, R.drawable.image_2,
			R.drawable.image_jiaju, R.drawable.image_yiyao };

	public CategoryAdapter(Context context, List<NewOps.CategoryOne> categories) {
		this.context = context;
		this.categories = categories;
		// Built once and reused for every row, so the cache and placeholder settings stay the same
		// across calls.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.image_zhanwei).build();
	}

	@Override
	public int getCount() {
		return this.categories.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		final NewOps.CategoryOne category = this.categories.get(position);
		if (convertView == null) {
			holder = new CategoryViewHolder(this);
			convertView = View.inflate(this.context,
					R.layout.adapter_category_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.right_name);
			holder.image = (ImageView) convertView
					.findViewById(R.id.right_name_img);
			holder.root = (LinearLayout) convertView
					.findViewById(R.id.item_root_LinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		holder.name.setText(category.getCategoryname());
		ImageLoader.getInstance().displayImage(category.getUrl(), holder.image, imageOptions);

		// Both branches set the text color, the background and the image's selected state, because
		// a recycled row would otherwise keep the look of the row it showed before. The selected
		// row gets a white background and the others get #eeeeee.
		if (position == selectedPosition) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			holder.root.setBackgroundColor(this.context.getResources().getColor(R.color.white));
			holder.image.setSelected(true);
		} else {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			holder.root.setBackgroundColor(Color.parseColor("#eeeeee"));
			holder.image.setSelected(false);
		}
		return convertView;
	}

}
