/*
 * Pages through a caller-built list of views. Before an ImageView page is attached, its tag,
 * turned into a string, is used as the image URL and loaded through Universal Image Loader. Any
 * other kind of view is attached as it is.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EdmAdapter extends PagerAdapter {

	private Context context;
	private List<View> views;
	private DisplayImageOptions displayOptions;

	public EdmAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
		// 默认图片设置
		this.displayOptions = new DisplayImageOptions.Builder().build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return (views == null || views.size() == 0) ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view instanceof ImageView) {
			// Concatenating with "" turns a null tag into the string "null" instead of throwing.
			String imgUrl = view.getTag() + "";
			ImageLoader.getInstance().displayImage(imgUrl, (ImageView) view,
					displayOptions);
		}
		// The view itself is returned as the page key, and isViewFromObject then matches it by
		// identity.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
